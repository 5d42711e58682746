// Stand-in for Firebase Installations' TokenResult.ResponseCode enum (merged under its binary name).
package com.google.firebase.installations.remote;

public enum TokenResult$ResponseCode {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
