/*
 * Stand-in for the Fragmentation library's ISupportFragment (not served by any registry): the
 * marker type of fragments that the app's own base fragment puts on its stack
 * (loadMultipleRootFragment / showHideFragment take it). The project calls no members on it.
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
