// Stand-in for the Fabric SDK class Kit: no crash-reporting service is reachable here.
// Only the base type that Fabric.with takes is kept.
package io.fabric.sdk.android;

public abstract class Kit {
}
