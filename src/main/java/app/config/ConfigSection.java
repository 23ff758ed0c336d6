package app.config;

// Marker interface for configuration sections.
public interface ConfigSection {
}
