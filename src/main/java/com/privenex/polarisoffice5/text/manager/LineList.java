/*
 * Spools wrapped print lines through a temporary file at the activity's PATH_LINELIST. Lines are
 * written with add, finishAdd closes the writer, and then get reads them back in order. reset
 * closes the reader so the next get starts again at the first line, and finishGet or delete remove
 * the file.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;

import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LineList implements TEConstant.Path {
	private BufferedWriter			out					= null;
	private BufferedReader			in					= null;
	private TextEditorActivity		m_activity			= null;
	
	/**
	 * The context must be a TextEditorActivity. Creating the writer truncates any earlier file,
	 * and if that fails add does nothing.
	 */
	public LineList(Context context) {
		m_activity = (TextEditorActivity)context;
		try {
			out = new BufferedWriter(new FileWriter(m_activity.PATH_LINELIST));
		} catch (IOException e) {
		}
	}

	public void add(String line) {
		try {
			if(out != null) {
				out.write(line);
				out.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void finishAdd() {
		try {
			if(out != null) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	public void finishGet() {
		try {
			if(this.in != null) {
				in.close();
				in = null;
			}

			File printtemp = new File(m_activity.PATH_LINELIST);
			if(printtemp.exists()) {
				printtemp.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void delete() {
		File file = new File(m_activity.PATH_LINELIST);
		if(file.exists()) {
			file.delete();
		}
		
	}
	
	/**
	 * Opens the reader on first use and returns null once the file is exhausted.
	 */
	public String get() {
		String result = null;
		try { 
			if( this.in == null) {
				this.in = new BufferedReader(new FileReader(m_activity.PATH_LINELIST));
			}
			result = in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void reset() {
		try {
			if(this.in != null) {
				in.close();
				in = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
