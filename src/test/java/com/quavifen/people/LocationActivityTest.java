/*
 * Drives the city picker against served data whose list adapter settles at nine rows: picking a
 * city then a district, opening with a located city, filtering by typed text and jumping with the
 * side bar, and a district the geocoder cannot resolve. Geocoder answers come from
 * DeviceGeocoder.place calls in each test, and results are awaited with until because loading
 * finishes after setup.
 */
package com.quavifen.people;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.people.activity.LocationActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.MyApp;
import com.quavifen.people.bean.AllCityBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocationActivityTest extends ShopTestBase {

    /**
     * Waits until the list adapter reports nine rows, so every test starts with the whole city
     * list loaded; a server list of another size would never satisfy this wait.
     */
    private LocationActivity open(Intent intent) {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        ListView cities = (ListView) activity.findViewById(R.id.listView_city);
        until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 9);
        return activity;
    }

    private static GridView districts(LocationActivity activity) {
        return (GridView) activity.findViewById(R.id.headLocation_gridView);
    }

    /** The section letter a city row shows, null where it shows none (not the first city of its letter). */
    private static String letterShownAbove(ListView list, int position) {
        // Passing null as convertView builds a fresh row, so the result reflects this position
        // alone and no recycled view state.
        TextView letter = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.city_tv_letter);
        return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null;
    }

    private static void clickRow(ListView list, int position) {
        // No row view is given and the position doubles as the id, which is enough for item-click
        // handling that uses only the position.
        list.performItemClick(null, position, position);
    }

    @Test
    public void pickCityThenDistrictKeepsItAndHomeShowsIt() {
        // The district is registered under the city name followed by the district name, and its
        // latitude, 30.25, is what MyApp must hold after the district is picked.
        DeviceGeocoder.place("杭州市", 30.27, 120.15);
        DeviceGeocoder.place("杭州市西湖区", 30.25, 120.13);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.firsthead_tv_city).performClick();
        // The intent MainActivity starts from the city label is captured and reused to open
        // LocationActivity; home is stopped so that restart later runs its resume path as after a
        // return.
        Intent toLocation = started(home.get());
        home.pause().stop();

        LocationActivity activity = open(toLocation);
        ListView cities = (ListView) activity.findViewById(R.id.listView_city);
        clickRow(cities, 4);
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.headLocation_currentCity)).getText().toString());
        assertEquals("杭州市", MyApp.getCityName());
        // Picking a city sets the name at once but keeps the screen open until a district is
        // picked.
        assertFalse(activity.isFinishing());
        until(() -> districts(activity).getAdapter() != null && districts(activity).getAdapter().getCount() == 4);
        // Grid index 2 is expected to be 西湖区 with code 330106; choosing it stores the code and the
        // geocoded latitude in MyApp and finishes the screen.
        districts(activity).performItemClick(null, 2, 2);
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.headLocation_currentArea)).getText().toString());
        assertEquals(330106, MyApp.getAreaCode());
        assertEquals(30.25, MyApp.getCurLatitude(), 1e-9);
        assertTrue(activity.isFinishing());

        home.restart().resume();
        assertEquals("杭州市", ((TextView) home.get().findViewById(R.id.firsthead_tv_city)).getText().toString());
        home.get().findViewById(R.id.firsthead_tv_city).performClick();
        // The home label passes the stored city back as the cityName extra on the next visit.
        assertEquals("杭州市", started(home.get()).getStringExtra("cityName"));
    }

    @Test
    public void locatedCityLoadsItsDistricts() {
        LocationActivity activity = open(new Intent().putExtra("cityName", "上海市"));
        assertEquals("上海市", ((TextView) activity.findViewById(R.id.headLocation_currentCity)).getText().toString());
        until(() -> districts(activity).getAdapter() != null && districts(activity).getAdapter().getCount() == 4);
        activity.findViewById(R.id.headLocation_ll_down).performClick();
        assertEquals(View.VISIBLE, districts(activity).getVisibility());
    }

    @Test
    public void typingFiltersCitiesAndSideBarJumpsToLetter() {
        LocationActivity activity = open(new Intent());
        ListView cities = (ListView) activity.findViewById(R.id.listView_city);
        // Only the letter argument is checked here: the tip view shows it and the list selects row
        // 6, the first city under S, while row 7 shows no header.
        activity.onLetterChanged("S", 18, 0f);
        assertEquals("S", ((TextView) activity.findViewById(R.id.quickSideBarTipsView)).getText().toString());
        until(() -> cities.getSelectedItemPosition() == 6);
        assertEquals("S", letterShownAbove(cities, 6));
        assertEquals(null, letterShownAbove(cities, 7));

        ((EditText) activity.findViewById(R.id.location_et_search)).setText("州");
        // Typing 州 leaves two matching cities besides one extra row counted by the list adapter,
        // with 杭州市 at row 2; clearing the text restores all nine rows with 北京市 at position 1.
        assertEquals(2, cities.getAdapter().getCount() - 1);
        clickRow(cities, 2);
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.headLocation_currentCity)).getText().toString());
        ((EditText) activity.findViewById(R.id.location_et_search)).setText("");
        assertEquals(9, cities.getAdapter().getCount());
        assertEquals("北京市", ((AllCityBean.DataBean) cities.getAdapter().getItem(1)).getName());
    }

    @Test
    public void districtThatCannotBeGeocodedKeepsScreenOpen() {
        // No place is registered in this test, so the district cannot be geocoded; the screen must
        // show the toast, stay open and leave MyApp's city unset.
        LocationActivity activity = open(new Intent().putExtra("cityName", "北京市"));
        until(() -> districts(activity).getAdapter() != null && districts(activity).getAdapter().getCount() == 4);
        districts(activity).performItemClick(null, 0, 0);
        assertEquals("定位服务开启失败，请重启设备！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(null, MyApp.getCityName());
    }
}
