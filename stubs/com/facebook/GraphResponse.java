// Stand-in for the Facebook SDK's GraphResponse: the app only receives it, so it holds nothing.
package com.facebook;

public class GraphResponse {
}
