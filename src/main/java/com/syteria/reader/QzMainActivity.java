package com.syteria.reader;

import android.app.Activity;

// Temporary skeleton (lead) so the app shell compiles before reader stack A lands (issue 14 writes the real
// QzMainActivity: a ManagedActivity that creates ReaderScreen/ReaderScreen2 and calls openIntentBook). Replace whole.
public class QzMainActivity extends Activity {
}
