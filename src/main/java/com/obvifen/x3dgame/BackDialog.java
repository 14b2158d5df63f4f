/*
 * Shows a full-screen dialog with no title bar, filled with the layout named backgrounddialog,
 * which is looked up at run time in the package given under the argument key packname.
 */
package com.obvifen.x3dgame;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BackDialog extends DialogFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		String pkname = getArguments().getString("packname");
		// getIdentifier returns 0 when the package has no such layout, and inflating 0 then fails,
		// so callers must set packname.
		int layoutID = getResources().getIdentifier("backgrounddialog", "layout",pkname);
		View view = inflater.inflate(layoutID, null);
		
		return view;
	}
}
