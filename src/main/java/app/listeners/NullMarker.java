package app.listeners;

public class NullMarker {
}
