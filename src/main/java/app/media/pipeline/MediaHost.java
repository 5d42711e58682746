package app.media.pipeline;

/**
 * Implemented by the activity that opens, imports and saves media.
 */
public interface MediaHost {
}
