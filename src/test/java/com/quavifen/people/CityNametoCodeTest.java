package com.quavifen.people;

import com.quavifen.people.utils.CityNametoCode;

import org.junit.Test;

public class CityNametoCodeTest extends ShopTestBase {

    @Test
    public void keepsTheCodeTheServerAnswersForTheName() {
        //each call returns the code known so far and asks again; the answer is kept for a later call
        int[] polls = {0};
        until(() -> polls[0]++ % 20 == 0 && CityNametoCode.httpNameToCode("上海市") == 310100);
    }
}
