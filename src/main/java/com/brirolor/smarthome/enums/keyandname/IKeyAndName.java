/*
 * Pairs an integer key with a display name for lookup and labelling.
 */
package com.brirolor.smarthome.enums.keyandname;

public interface IKeyAndName {

    int getKey();

    String getName();

}
