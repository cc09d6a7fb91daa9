/*
 * Declares an empty class with no fields or methods, so it does no work.
 */
package com.taltetra.july.activity.adapter;

public class ListAdapter {

}
