/*
 * Callback that receives the adapter position of a tapped page image.
 */
package com.jallavik.nooraniqaida;

interface ItemClickListener
{
    void onItemClick (int position);
}
