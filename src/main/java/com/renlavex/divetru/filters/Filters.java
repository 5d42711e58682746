package com.renlavex.divetru.filters;

/**
 * Holder of the render job queues.
 */
public final class Filters {

/**
 * Stages of the render pipeline. Declaration order fixes each constant's ordinal.
 */
public enum RenderJobQueue {
    ORIGINAL,

    POST_RED_CORRECTION,

    POST_STRETCH,

    POST_FILTERS,

}
}
