/* Stand-in for Adobe AIR's native-extension API (com.adobe.fre.FREExtension), which only the AIR SDK ships. */
package com.adobe.fre;

/**
 * The entry class of a native extension; it makes the contexts ActionScript works with.
 */
public interface FREExtension {

    FREContext createContext(String contextType);

    void initialize();

    void dispose();
}
