package com.renlavex.divetru.filters;

/**
 * Stages of the render pipeline. Declaration order fixes each constant's ordinal.
 */
public enum Filters$RenderJobQueue {
    ORIGINAL,

    POST_RED_CORRECTION,

    POST_STRETCH,

    POST_FILTERS,

}
