// Stands in for Glide's CenterCrop under its shrunk name q1.h_2.
package q1;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class h_2 extends CenterCrop implements h1.h_2 {
}
