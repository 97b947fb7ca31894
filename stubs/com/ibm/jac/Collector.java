// Stand-in for the collector framework's base class com.ibm.jac.Collector, a host program that is
// not rebuilt here: only what FilePermsV2 reaches through CollectorV2.
package com.ibm.jac;

public abstract class Collector {
}
