/*
 * Stand-in for the maker's separate "hy auth" library (com.nd.hy.android.auth), which is not in
 * this project. The sign-in itself goes through the UC account client; the app only creates
 * this object.
 */
package com.nd.hy.android.auth.user;

public class UserAuth {
}
