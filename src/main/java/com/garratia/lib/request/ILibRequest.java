package com.garratia.lib.request;

/**
 * Marker type of every request.
 */
public interface ILibRequest {
}
