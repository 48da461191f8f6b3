// Example project used to try the plugin: the app's only activity.
package com.example.jra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.jra.lib.Greeter;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity_main layout must hold a TextView with id text; otherwise this is null and
        // setText throws.
        TextView text = (TextView) findViewById(R.id.text);
        text.setText(Greeter.greeting(this));
    }
}
