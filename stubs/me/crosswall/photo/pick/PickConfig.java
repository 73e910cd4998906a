package me.crosswall.photo.pick;

/**
 * Stand-in part of the maker's photo picker (not served): the pick modes.
 */
public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
}
