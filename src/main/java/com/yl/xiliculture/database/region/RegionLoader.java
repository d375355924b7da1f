/*
 * Builds picker data for provinces, cities and counties from three JSON assets, in the two- or
 * three-level form chosen by the constructor mode. Provinces are parsed first, and their codes
 * drive the city lookup; in three-level mode the city codes then drive the county lookup, so the
 * order of calls in each load method must stay as it is. The results are parallel nested lists:
 * index i of the province lists, [i][j] of the city lists and [i][j][k] of the county lists
 * describe the same place. Each parse step catches every exception and only prints it, so a bad
 * element or missing key ends that step with its lists partly filled.
 */
package com.yl.xiliculture.database.region;

import android.content.Context;

import com.yl.xiliculture.database.R;
import com.yl.xiliculture.database.model.City;
import com.yl.xiliculture.database.model.County;
import com.yl.xiliculture.database.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：省市区加载类
 */
public class RegionLoader {
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;

    private Context context;

    // 省、市、区
    private ArrayList<String> provinceNames = new ArrayList<>();
    /**
     * These parallel provinceNames index for index, and their codes are the keys into city.json.
     */
    private ArrayList<Province> provinces = new ArrayList<>();

    /**
     * cityNames[i] and cities[i] hold the cities of province i, in the same order.
     */
    private ArrayList<List<String>> cityNames = new ArrayList<>();
    private ArrayList<List<City>> cities = new ArrayList<>();

    /**
     * countyNames[i][j] and counties[i][j] hold the counties of city j in province i.
     */
    private ArrayList<List<List<String>>> countyNames = new ArrayList<>();
    private ArrayList<List<List<County>>> counties = new ArrayList<>();

    public RegionLoader(Context context, int mode) {
        this.context = context;

        // Any other mode value loads nothing, so every list stays empty.
        if (mode == LEVEL_THREE) {
            loadThreeLevel();
        } else if (mode == LEVEL_TWO) {
            loadTwoLevel();
        }
    }

    /**
     * The getters return the live lists, not copies, so changes made by a caller also change this
     * loader's data.
     */
    public ArrayList<String> getProvinceNames() {
        return provinceNames;
    }

    public ArrayList<List<String>> getCityNames() {
        return cityNames;
    }

    public ArrayList<List<List<String>>> getCountyNames() {
        return countyNames;
    }

    public ArrayList<List<List<County>>> getCounties() {
        return counties;
    }

    private void loadTwoLevel() {
        parseProvinces(AssetUtils.readAsset(context, "province.json"));
        parseTwoLevelCities(AssetUtils.readAsset(context, "city.json"));
    }

    private void loadThreeLevel() {
        parseProvinces(AssetUtils.readAsset(context, "province.json"));
        parseThreeLevelCities(AssetUtils.readAsset(context, "city.json"));
        parseCounties(AssetUtils.readAsset(context, "county.json"));
    }

    private void parseProvinces(String json) {
        try {
            // province.json is read as a top-level array of objects, each with name and code.
            JSONArray provinces = new JSONArray(json);

            for (int i = 0; i < provinces.length(); i++) {
                // optJSONObject returns null for an element that is not an object, which makes the
                // next getString throw and ends the loop; provinces added before that point are
                // kept.
                JSONObject provinceItem = provinces.optJSONObject(i);
                String name = provinceItem.getString("name");
                String code = provinceItem.getString("code");

                provinceNames.add(name);
                this.provinces.add(new Province(code, name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseTwoLevelCities(String json) {
        try {
            // city.json is read as one object keyed by province code, each value an array of
            // cities.
            JSONObject citiesObj = new JSONObject(json);

            for (int i = 0; i < this.provinces.size(); i++) {
                // A province code missing from city.json throws and ends the loop, so the city
                // lists end up shorter than the province lists.
                JSONArray citiesItem = citiesObj.getJSONArray(this.provinces.get(i).getCode());

                ArrayList<City> cities = new ArrayList<>();
                ArrayList<String> cityNames = new ArrayList<>();

                // Each province's list starts with an extra "unlimited" entry that carries the
                // province's own code, so real cities start at index 1; for example, a province
                // with 3 cities yields 4 entries.
                String province = this.provinces.get(i).getCode();
                cities.add(new City(province, context.getResources().getString(R.string.text_unlimited)));
                cityNames.add(context.getResources().getString(R.string.text_unlimited));

                for (int j = 0; j < citiesItem.length(); j++) {
                    JSONObject cityItem = citiesItem.optJSONObject(j);
                    String name = cityItem.getString("name");
                    String code = cityItem.getString("code");

                    cities.add(new City(code, name));
                    cityNames.add(name);
                }

                this.cities.add(cities);
                this.cityNames.add(cityNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the two-level parse but without the leading "unlimited" entry, because parseCounties
     * looks up every city code in county.json.
     */
    private void parseThreeLevelCities(String json) {
        try {
            JSONObject citiesObj = new JSONObject(json);

            for (int i = 0; i < this.provinces.size(); i++) {
                JSONArray citiesItem = citiesObj.getJSONArray(this.provinces.get(i).getCode());

                ArrayList<City> cities = new ArrayList<>();
                ArrayList<String> cityNames = new ArrayList<>();

                for (int j = 0; j < citiesItem.length(); j++) {
                    JSONObject cityItem = citiesItem.optJSONObject(j);
                    String name = cityItem.getString("name");
                    String code = cityItem.getString("code");

                    cities.add(new City(code, name));
                    cityNames.add(name);
                }

                this.cities.add(cities);
                this.cityNames.add(cityNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the city lists that are already built, so it must run after parseThreeLevelCities;
     * county.json is read as one object keyed by city code.
     */
    private void parseCounties(String json) {
        try {
            JSONObject countyObj = new JSONObject(json);

            for (int i = 0; i < cities.size(); i++) {
                ArrayList<List<County>> listCounties = new ArrayList<>();
                ArrayList<List<String>> listCountyNames = new ArrayList<>();

                for (int j = 0; j < cities.get(i).size(); j++) {
                    ArrayList<County> counties = new ArrayList<>();
                    ArrayList<String> countyNames = new ArrayList<>();

                    // A city code missing from county.json throws and ends the whole parse,
                    // leaving the county lists shorter than the city lists.
                    JSONArray countiesItem = countyObj.getJSONArray(cities.get(i).get(j).getCode());

                    for (int k = 0; k < countiesItem.length(); k++) {
                        // getJSONObject throws on an element that is not an object, where the
                        // optJSONObject calls above return null instead.
                        JSONObject countyItem = countiesItem.getJSONObject(k);
                        String name = countyItem.getString("name");
                        String code = countyItem.getString("code");

                        counties.add(new County(code, name));
                        countyNames.add(name);
                    }

                    listCounties.add(counties);
                    listCountyNames.add(countyNames);
                }

                // A province's county lists are added only after all of its cities succeed, so a
                // failure partway through drops that province's partial results.
                this.counties.add(listCounties);
                this.countyNames.add(listCountyNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
