/*
 * Checks that httpNameToCode returns the code the server gives for a known city name, 310100, and
 * 0 for a name the server does not know.
 */
package com.quavifen.people;

import com.quavifen.people.utils.CityNametoCode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CityNametoCodeTest extends ShopTestBase {

    @Test
    public void returnsTheCodeTheServerAnswersForTheName() {
        assertEquals(310100, CityNametoCode.httpNameToCode("上海市"));
        assertEquals(0, CityNametoCode.httpNameToCode("未知市"));
    }
}
