/*
 * Renders a text report into a one-paragraph A4 PDF on a background thread and reports the outcome
 * to the caller's Handler as an empty message. The message is 125 when the document was written
 * and 136 when the font could not be prepared or writing failed. PDFManager must first prepare the
 * asset font, because its path is then used to build the BaseFont.
 */
package com.zenmeno.thread;

import android.content.Context;
import android.os.Handler;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MySharedPreferences;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.vudroid.pdfdroid.PDFManager;

/** pdf线程
 */
public class CreatePDFThread extends Thread{
	private String pdfPath;
	private String mReport;
	private Handler mHandler;
	private Context mContext;
	public CreatePDFThread(Context mContext, Handler mHandler , String pdfPath, String mReport){
		this.mHandler = mHandler;
		this.pdfPath = pdfPath;
		this.mReport = mReport;
		this.mContext = mContext;
	}
	public void run(){
		boolean flag = PDFManager.initAssetsFontLib(mContext, "DroidSansFallback.ttf");
		if(flag){
			// A remotediag folder under the product path is created if it is missing. mkdir
			// creates only the last level, so its parent folder must already exist.
			String filePath = EasyDiagConstant.LOCAL_SERIALNO_PATH+MySharedPreferences.getStringValue(MainActivity.contexts, "SOFT_PRODUCT_PATH_TYPE")+"/"+"remotediag";
	        File file = new File(filePath);
	        if (!file.exists()) {
	            file.mkdir();
	        }
			Document document = new Document();
			boolean created = true;
			try {
				BaseFont baseFont = BaseFont.createFont(PDFManager
						.getFontPath(mContext), BaseFont.IDENTITY_H, true);
				Font font = new Font(baseFont, 20, Font.NORMAL);
				// The writer is bound to the document before open(), so the paragraph added after
				// open() goes to the file at pdfPath.
				PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
				document.addAuthor("Alex Doe");
				document.addSubject("remotediag pdf.");
				document.setPageSize(PageSize.A4);
				document.open();
				Paragraph p = new Paragraph(mReport, font);
				document.add(p);
			} catch (DocumentException e) {
				created = false;
			} catch (IOException e) {
				created = false;
			}
			// close() runs on both paths, before the result message is sent.
			document.close();
			mHandler.sendEmptyMessage(created ? 125 : 136);
		}else{
			mHandler.sendEmptyMessage(136);
		}
	}
}
