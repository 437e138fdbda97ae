// Stand-in for the jzxiang pickerview's Type: which fields the picker asks for.
package com.jzxiang.pickerview.data;

/**
 * Only three of the library's types are here; the library has others, such as YEAR_MONTH.
 */
public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS
}
