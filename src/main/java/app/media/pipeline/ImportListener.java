package app.media.pipeline;

/**
 * Implemented by the activity that takes imported media; ConvertTask and DispatchTask report to it.
 */
public interface ImportListener {
}
