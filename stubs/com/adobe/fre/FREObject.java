/* Stand-in for Adobe AIR's native-extension API (com.adobe.fre.FREObject), which only the AIR SDK ships. */
package com.adobe.fre;

/**
 * An ActionScript value passed to or returned from a native function.
 */
public class FREObject {
}
