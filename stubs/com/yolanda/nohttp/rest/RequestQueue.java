// Stand-in replacement for NoHttp's RequestQueue (not served by any registry): only the type of a
// field the app never uses.
package com.yolanda.nohttp.rest;

public interface RequestQueue {
}
