/*
 * Declares an empty public adapter class with no members.
 */
package com.almebex.making.Adapter;

public class CategoriesPagerAdapter {
}
