/*
 * Component factory with one shared INSTANCE; create builds a DefaultUserAgentPublisher from every
 * LibraryVersion in the container's set, together with the global registrar singleton.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class DefaultUserAgentPublisherFactory implements ComponentFactory {
    public static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

    @Override
    public Object create(ComponentContainer componentContainer) {
        return new DefaultUserAgentPublisher(componentContainer.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
