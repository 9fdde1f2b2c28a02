package com.dorvadex.objects;

import com.dorvadex.Utils.ResultRequest;

/**
 * The "result" reply of sign-in and registration.
 */
public class LoginRequest extends ResultRequest {
}
