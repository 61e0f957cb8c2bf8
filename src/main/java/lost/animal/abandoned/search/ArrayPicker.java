/*
 * Maps a spinner position to the resource id of a string array. Positions 1 to 17 select a
 * region's name array or code array, and positions 1 to 3 select a species' name array or code
 * array. Position 0 and any other value fall back to R.array.empty. Name and code lookups share
 * the same position order, so one selected position can fetch both arrays.
 */
package lost.animal.abandoned.search;

import lost.animal.main.R;

public class ArrayPicker {

    /**
     * Returns the name array of the region at this position; position 0, negatives and anything
     * above 17 give R.array.empty.
     */
    public static int pickCityArrayByPosition(int position) {
        int ret_array;
        switch (position) {
            case 1:
                ret_array = R.array.seoul;
                break;
            case 2:
                ret_array = R.array.busan;
                break;
            case 3:
                ret_array = R.array.deagu;
                break;
            case 4:
                ret_array = R.array.incheon;
                break;
            case 5:
                ret_array = R.array.gwangju;
                break;
            case 6:
                ret_array = R.array.sejong;
                break;
            case 7:
                ret_array = R.array.daejeon;
                break;
            case 8:
                ret_array = R.array.ulsan;
                break;
            case 9:
                ret_array = R.array.gyeonggi;
                break;
            case 10:
                ret_array = R.array.kangwon;
                break;
            case 11:
                ret_array = R.array.chungbuk;
                break;
            case 12:
                ret_array = R.array.chungnam;
                break;
            case 13:
                ret_array = R.array.jeonbuk;
                break;
            case 14:
                ret_array = R.array.jeonnam;
                break;
            case 15:
                ret_array = R.array.gyeongbuk;
                break;
            case 16:
                ret_array = R.array.gyeongnam;
                break;
            case 17:
                ret_array = R.array.jeju;
                break;
            default:
                ret_array = R.array.empty;
        }
        return ret_array;
    }


    /**
     * Returns exactly the same array id as pickCityArrayByPosition for every position, including
     * the empty default.
     */
    public static int pickCountryArrayByPosition(int position) {
        int ret_array;
        switch (position) {
            case 1:
                ret_array = R.array.seoul;
                break;
            case 2:
                ret_array = R.array.busan;
                break;
            case 3:
                ret_array = R.array.deagu;
                break;
            case 4:
                ret_array = R.array.incheon;
                break;
            case 5:
                ret_array = R.array.gwangju;
                break;
            case 6:
                ret_array = R.array.sejong;
                break;
            case 7:
                ret_array = R.array.daejeon;
                break;
            case 8:
                ret_array = R.array.ulsan;
                break;
            case 9:
                ret_array = R.array.gyeonggi;
                break;
            case 10:
                ret_array = R.array.kangwon;
                break;
            case 11:
                ret_array = R.array.chungbuk;
                break;
            case 12:
                ret_array = R.array.chungnam;
                break;
            case 13:
                ret_array = R.array.jeonbuk;
                break;
            case 14:
                ret_array = R.array.jeonnam;
                break;
            case 15:
                ret_array = R.array.gyeongbuk;
                break;
            case 16:
                ret_array = R.array.gyeongnam;
                break;
            case 17:
                ret_array = R.array.jeju;
                break;
            default:
                ret_array = R.array.empty;
        }
        return ret_array;
    }


    /**
     * Maps 1, 2 and 3 to the dog, cat and etc name arrays; every other position gives
     * R.array.empty.
     */
    public static int pickSpeciesArrayByPosition(int position) {
        int ret_array;

        switch (position) {
            case 1:
                ret_array = R.array.dog;
                break;
            case 2:
                ret_array = R.array.cat;
                break;
            case 3:
                ret_array = R.array.etc;
                break;
            default:
                ret_array = R.array.empty;
        }

        return ret_array;
    }

    /**
     * Returns the code array for the same species positions that pickSpeciesArrayByPosition uses,
     * so a name and a code can be read at the same index.
     */
    public static int pickSpeciesCodeArrayByPosition(int position) {
        int ret_array;

        switch (position) {
            case 1:
                ret_array = R.array.dog_code;
                break;
            case 2:
                ret_array = R.array.cat_code;
                break;
            case 3:
                ret_array = R.array.etc_code;
                break;
            default:
                ret_array = R.array.empty;
        }

        return ret_array;

    }

    /**
     * Returns the code array for the region at this position, in the same 1 to 17 order as
     * pickCityArrayByPosition; out-of-range positions give R.array.empty.
     */
    public static int pickCityCodeArrayByPosition(int position) {

        int ret_array;

        switch (position) {
            case 1:
                ret_array = R.array.seoul_code;
                break;
            case 2:
                ret_array = R.array.busan_code;
                break;
            case 3:
                ret_array = R.array.deagu_code;
                break;
            case 4:
                ret_array = R.array.incheon_code;
                break;
            case 5:
                ret_array = R.array.gwangju_code;
                break;
            case 6:
                ret_array = R.array.sejong_code;
                break;
            case 7:
                ret_array = R.array.daejeon_code;
                break;
            case 8:
                ret_array = R.array.ulsan_code;
                break;
            case 9:
                ret_array = R.array.gyeonggi_code;
                break;
            case 10:
                ret_array = R.array.kangwon_code;
                break;
            case 11:
                ret_array = R.array.chungbuk_code;
                break;
            case 12:
                ret_array = R.array.chungnam_code;
                break;
            case 13:
                ret_array = R.array.jeonbuk_code;
                break;
            case 14:
                ret_array = R.array.jeonnam_code;
                break;
            case 15:
                ret_array = R.array.gyeongbuk_code;
                break;
            case 16:
                ret_array = R.array.gyeongnam_code;
                break;
            case 17:
                ret_array = R.array.jeju_code;
                break;
            default:
                ret_array = R.array.empty;
        }

        return ret_array;

    }

}
