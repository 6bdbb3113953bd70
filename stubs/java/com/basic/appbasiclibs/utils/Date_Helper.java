// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.utils;

/**
 * Only constructed by the app.
 */
public class Date_Helper {
}
