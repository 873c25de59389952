/*
 * Two-button prompt: Yes only finishes this activity, while No starts Click_to_Start again and
 * then finishes, bringing the user back to the start screen.
 */
package galdatia.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.mixer.photo.grid.mixer.Click_to_Start;
import com.bramerel.mixer.photo.grid.mixer.R;

/** Opened by Back on the start screen when online: asks whether to leave. */
public class ExitHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_help);

		findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start screen is opened anew before this activity closes, so the user lands
				// back on it.
				startActivity(new Intent(ExitHelpActivity.this, Click_to_Start.class));
				finish();
			}
		});
	}
}
