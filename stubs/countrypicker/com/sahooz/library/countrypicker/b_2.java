// Stand-in for a CountryPicker library class shrunk to com.sahooz.library.countrypicker.b_2; the app
// names only its nested callback type b_3, which it implements without calling.
package com.sahooz.library.countrypicker;

public class b_2 {
    public interface b_3 {
    }
}
