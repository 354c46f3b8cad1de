/*
 * Shows the terms-of-service text read from the bundled asset protocol.txt, line by line, in a
 * text view; the OK button simply finishes the activity.
 */
package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

public class DialogProtocol extends BaseActivity {

	private Button btnOk;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalletro.library.R.layout.dlg_protocol);
		pageName = "服务条款对话框";
		btnOk = (Button) findViewById(com.jalletro.library.R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv = (TextView) findViewById(com.jalletro.library.R.id.tv);
		setText();
	}

	/**
	 * 通过输入流读取txt文档，并绘制在TextView中
	 */
	private void setText() {
		Scanner sc = null;
		try {
			InputStream is = getAssets().open("protocol.txt");
			sc = new Scanner(is);
			while (sc.hasNextLine()) {
				// nextLine strips the line terminator, so a newline is appended after each line.
				// If reading fails midway, the view keeps the lines already appended.
				tv.append(sc.nextLine());
				tv.append("\n");
			}
		} catch (Exception e) {
			if (sc != null)
				sc.close();
		} finally {
			if (sc != null)
				sc.close();
		}
	}
}
