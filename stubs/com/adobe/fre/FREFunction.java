/* Stand-in for Adobe AIR's native-extension API (com.adobe.fre.FREFunction), which only the AIR SDK ships. */
package com.adobe.fre;

/**
 * A native function that ActionScript calls through an extension context.
 */
public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
