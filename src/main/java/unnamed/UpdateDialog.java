/*
 * Builds and shows a non-cancelable promotion dialog, backed by small app-private text files. show
 * reads the download counter and an app list, and swaps in a random unlisted app1 to app8 when the
 * requested app is already listed. It then fills in the name from txt<id> and a screen-scaled icon
 * from external storage. The layout, ad image and icon hand off to DownloadClickListener, which
 * reads appName and appFile and updates downloadCount; the two buttons dismiss the dialog or exit.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

import zxc.cocos2d.horse.R;

public final class UpdateDialog {
	public static UpdateDialog instance;
	
	/**
	 * Loaded from downfile.dat in show; DownloadClickListener uses its parity and increments it.
	 */
	int downloadCount;
	
	/**
	 * The part of txt<appI> before the first '-'; the dialog shows it and the download intent
	 * carries it.
	 */
	String appName;
	/**
	 * The app key sent to the download service; it matches the icon file name.
	 */
	String appFile;
	
	private FileInputStream iconStream;
	private TextView gameNameView;
	private Button continueButton;
	private Button exitButton;
	/**
	 * Reads the whole file, sized by available(), as UTF-8. On any error, including a missing
	 * file, it prints the trace and returns "".
	 */
	private static String readFile(String fileName, Context context) {
		String res = "";   
		try {   
            FileInputStream fin = context.openFileInput(fileName);   
            int length = fin.available();   
            byte [] buffer = new byte[length];
            fin.read(buffer);       
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();       
        } catch(Exception e){   
           e.printStackTrace();   
        }
         return res;
	}
	
	/**
	 * Overwrites the app-private file. Failures are only printed.
	 */
	public static void writeFile(String fileName, String writestr,Context context) {
		try{   
			FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);   
			byte [] bytes = writestr.getBytes();   
			fout.write(bytes);   
			fout.close();   
        }
		catch(Exception e){   
			e.printStackTrace();   
		}
	}
	
	public final void show(Context context,String appI,String appN) {
		try{
			// A missing or non-numeric file makes parseInt throw; the file is then seeded with
			// "1", but downloadCount keeps its current value (0 on a new instance).
			downloadCount = Integer.parseInt(readFile("downfile.dat", context));
		}catch(Exception e){
			writeFile("downfile.dat", "1", context);
		}
		String listup = "no";
		try{
			listup = readFile("applist.dat", context);
		}catch(Exception e){}
		// readFile returns "" instead of throwing when applist.dat is missing, so the "no" default
		// is replaced and the check falls to indexOf, which finds no non-empty appN in "".
		if(!listup.equals("no")){
			// If appN is already listed, draw app1 to app8 until one is unlisted. For example,
			// with list "app3,app5", a draw of 2 gives appI "2" and appN "app2". After 22 failed
			// draws the loop gives up and keeps the original values.
			if(listup.indexOf(appN) != -1){
				int tries = 0;
				while(true){
					int num = new Random().nextInt(8) + 1;
					if(listup.indexOf("app" + num) == -1){
						appI = ""+num;
						appN = "app" + num;
						break;
					}
					if(tries>20){
						break;
					}
					tries++;
				}
			}
		}
		// Set after any swap, so the download and the icon use the same name.
		this.appFile = appN;
		LayoutInflater inflater = LayoutInflater.from(context);
		final LinearLayout layout = (LinearLayout) inflater
				.inflate(R.layout.dialog_hpad, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		// Done after show() so the inflated layout replaces the window content the AlertDialog
		// sets up when it is shown.
		dialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		
		
		dialog.getWindow().setAttributes(lay);
		gameNameView = (TextView) layout.findViewById(R.id.game_name);
		try{
			// For example, "Horse Run-1.2" shows "Horse Run"; an empty or missing file gives "".
			appName = readFile("txt" + appI, context).split("-")[0];
			gameNameView.setText(appName);
		}catch(Exception e){}
		
		ImageView gameIco = (ImageView) layout.findViewById(R.id.app_icon);
		// The icon file is named after appN under ZXC_Zombi on external storage.
		String filePath = Environment.getExternalStorageDirectory()+"/ZXC_Zombi/"+appN;
		try {
			iconStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {}
		BitmapFactory.Options options=new BitmapFactory.Options();
		Bitmap scaleBitmap = BitmapFactory.decodeStream(new BufferedInputStream(iconStream),null,options);
		try {
			iconStream.close();
		} catch (Exception e) {}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Matrix matrix = new Matrix();
		// Scale is relative to a 1280x720 design size. On a 1920x1080 screen both factors are 1.5,
		// so a 100x100 icon becomes 150x150.
		float mx = (float)dm.widthPixels/1280;
		float my = (float)dm.heightPixels/720;
		//设置长宽缩放比例scale
		matrix.postScale(mx, my);
		//重新构建Bitmap
		// Without the icon file nothing decodes, and the dialog shows without an icon.
		if (scaleBitmap != null) {
			Bitmap newbm = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
			gameIco.setImageBitmap(newbm);
		}

		LinearLayout up = (LinearLayout) layout.findViewById(R.id.dialog_layout);
		// The layout, ad image and icon each get their own listener, but all three share this
		// owner, so every click reads and updates the same downloadCount.
		DownloadClickListener offerListener = new DownloadClickListener(this,context, dialog);
		up.setOnClickListener(offerListener);

		CloseClickListener closeListener = new CloseClickListener(this, dialog);
		ImageView appclose = (ImageView) layout.findViewById(R.id.app_close1);
		appclose.setOnClickListener(closeListener);

		continueButton = (Button) layout.findViewById(R.id.start_jixu);
		ContinueClickListener continueClickListener = new ContinueClickListener(this, dialog);
		continueButton.setOnClickListener(continueClickListener);
		
		exitButton = (Button) layout.findViewById(R.id.start_tuichu);
		exitButton.setText("退出游戏");
		ExitGameClickListener exitGameClickListener = new ExitGameClickListener(this, dialog,context);
		exitButton.setOnClickListener(exitGameClickListener);
		
		ImageView adimg = (ImageView) layout.findViewById(R.id.startadimg);

		DownloadClickListener adListener = new DownloadClickListener(this,context, dialog);
		adimg.setOnClickListener(adListener);
		
		DownloadClickListener iconListener = new DownloadClickListener(this,context, dialog);
		gameIco.setOnClickListener(iconListener);
		
		
	}
}
