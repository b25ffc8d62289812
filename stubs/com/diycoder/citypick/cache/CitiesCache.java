// Stand-in for CityPicker's city cache (com.diycoder.citypick, a customised fork), which no registry
// serves. init(Context) starts reading the province / city / district list in the background; the
// list is the app's asset ASSET_NAME, in the picker's XML form:
//   <root><province name="..."><city name="..."><district name="..." zipcode="..."/></city></province></root>
// A missing or broken asset gives an empty list.
package com.diycoder.citypick.cache;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesCache {

    public static final String ASSET_NAME = "province_data.xml";

    private static Context appContext;
    private static List<Province> provinces;

    public static void init(Context context) {
        synchronized (CitiesCache.class) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                getProvinces();
            }
        }, "CitiesCache");
        loader.setDaemon(true);
        loader.start();
    }

    /** The loaded list; loads it now when init has not finished yet. */
    public static synchronized List<Province> getProvinces() {
        if (provinces == null) {
            provinces = appContext == null ? Collections.<Province>emptyList() : load(appContext);
        }
        return provinces;
    }

    private static List<Province> load(Context context) {
        List<Province> result = new ArrayList<Province>();
        try {
            InputStream in = context.getAssets().open(ASSET_NAME);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                Province province = null;
                City city = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getAttributeValue(null, "name");
                    if ("province".equals(parser.getName())) {
                        province = new Province(name);
                        result.add(province);
                        city = null;
                    } else if ("city".equals(parser.getName()) && province != null) {
                        city = new City(name);
                        province.cities.add(city);
                    } else if ("district".equals(parser.getName()) && city != null) {
                        city.districts.add(new District(name, parser.getAttributeValue(null, "zipcode")));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(result);
    }

    public static class Province {
        public final String name;
        public final List<City> cities = new ArrayList<City>();

        Province(String name) {
            this.name = name == null ? "" : name;
        }
    }

    public static class City {
        public final String name;
        public final List<District> districts = new ArrayList<District>();

        City(String name) {
            this.name = name == null ? "" : name;
        }
    }

    public static class District {
        public final String name;
        public final String zipcode;

        District(String name, String zipcode) {
            this.name = name == null ? "" : name;
            this.zipcode = zipcode == null ? "" : zipcode;
        }
    }
}
