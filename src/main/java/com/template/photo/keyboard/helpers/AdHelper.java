/*
 * Declares an empty public helper class with no members.
 */
package com.template.photo.keyboard.helpers;

public class AdHelper {
}
