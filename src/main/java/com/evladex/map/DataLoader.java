/*
 * Contract for loading a request's data into a Bundle; a failure surfaces as IOException.
 */
package com.evladex.map;

import android.os.Bundle;

import java.io.IOException;

interface DataLoader {
    Bundle load(LoadRequest request) throws IOException;
}
