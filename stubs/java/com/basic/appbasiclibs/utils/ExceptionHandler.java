// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.utils;

/**
 * Only named as a field type by the app.
 */
public class ExceptionHandler {
}
