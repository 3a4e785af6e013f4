/*
 * Empty interface naming a user-agent publisher.
 */
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
}
