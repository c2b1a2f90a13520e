/*
 * Turns image files into a PDF with iText and, when the output file exists afterwards, deletes all
 * the source images. oneImageToPdf sizes its single page to the first image, while imagesToPdf
 * puts each image on its own A4 page. Both use getPercent to scale an image toward A4. Each
 * returns the output File, or null when no file exists at outFileName. The caught iText and file
 * exceptions are printed, not thrown.
 */
package cn.galroren.wesign.util;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PdfUtil {
    
    /**
     * 
     * @方法功能：将一张图片转换为PDF格式文档
     * @param imageUrlList
     * @param outFileName
     * @返回值类型：File
     */
    public static File  oneImageToPdf(ArrayList<String> imageUrlList,String outFileName) {
        
        final String TAG = "PdfUtil";

        // An empty list makes get(0) throw IndexOutOfBoundsException, which this block does not
        // catch. Entries after the first are not drawn, but they are still deleted on success.
        try {
            // 1.初始化itext的PDF文档
            Image addImage= Image.getInstance(imageUrlList.get(0));
            // 获取图片的高度和宽度
            float imgHeight = addImage.getHeight();
            float imgWidth = addImage.getWidth();
            int percent = getPercent(imgHeight, imgWidth);  
            
            // The page is the image scaled by percent, with zero margins, so the image fills it. A
            // 1190 by 1684 image gets percent 50 and a 595 by 842 page.
            Document doc = new Document(
                    new Rectangle(imgWidth*percent/100,imgHeight*percent/100),
                    0,
                    0,
                    0,
                    0);
          
            //设置输出文件的地址
            PdfWriter.getInstance(doc, new FileOutputStream(outFileName));
            // 2.5 打开PDF文档
            doc.open();
            doc.newPage();
            addImage.setAlignment(Image.MIDDLE);
            addImage.scalePercent(percent); 
            doc.add(addImage);
            // 4.关闭文档
            doc.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Success is judged only by whether the output file exists. If it does not, null is
        // returned and the source images are kept.
        File outFile = new File(outFileName);
        if(!outFile.exists()){  
            outFile.deleteOnExit();
            outFile =null;
        }else{

            System.out.println(TAG+":转化完成！");
            for (int j = 0; j < imageUrlList.size(); j++) {
                File imageFile = new File(imageUrlList.get(j));
                
                if(imageFile.exists()){  
                    imageFile.delete();
                }
            }
        }
       
        return outFile;
    }
    /**
     * 将N张图片转换成A4尺寸的PDF
     * @param imageUrlList
     * @param outFileName
     * @return
     */
    public static File  imagesToPdf(ArrayList<String> imageUrlList,String outFileName) {
        
        final String TAG = "PdfUtil";
        // 1.初始化itext的PDF文档
        Document doc = new Document(PageSize.A4,20,20,20,20);
        // Kept in a local so that the finally block can close it.
        FileOutputStream fos = null;
        // Set only after doc.close() succeeds. While it is false, the finally block deletes the
        // output, and the existence check below then returns null.
        boolean done = false;
        try {
          
            //设置输出文件的地址
            fos = new FileOutputStream(outFileName);
            PdfWriter.getInstance(doc, fos);
            // 2.5 打开PDF文档
            doc.open();
            for (int i = 0; i < imageUrlList.size(); i++) {
                doc.newPage();
                // 2. 将图片全部写入PDF文档中
                Image png1 = Image.getInstance(imageUrlList.get(i));
                // 获取图片的高度和宽度
                float imgHeight = png1.getHeight();
                float imgWidth = png1.getWidth();
                int percent = getPercent(imgHeight, imgWidth);  
                png1.setAlignment(Image.MIDDLE);
                png1.scalePercent(percent); 
                // scalePercent first scales toward A4. scaleToFit then rescales the image, keeping
                // its aspect ratio, to the largest size that fits the 555 by 802 content area left
                // by the 20-point margins.
                png1.scaleToFit(doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin(),
                        doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());
                doc.add(png1);
            } 
        
            // 4.关闭文档
            doc.close();
            done = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!done) {
                    new File(outFileName).delete();
                }
            }
        }

        File outFile = new File(outFileName);
        if(!outFile.exists()){  
            outFile.deleteOnExit();
            outFile =null;
        }else{

            System.out.println(TAG+":转化完成！");
            for (int j = 0; j < imageUrlList.size(); j++) {
                File imageFile = new File(imageUrlList.get(j));
                
                if(imageFile.exists()){  
                    imageFile.delete();
                }
            }
        }
       
        return outFile;
    }
    
    
    /**
     * 
     * @方法功能：根据图片的尺寸计算输出比例（输出A4纸尺寸大小的PDF）
     * @param h
     * @param w
     * @return
     * @返回值类型：int
     */
    public static int getPercent(float h, float w) {  
        int p = 0;  

        // A4纸张尺寸 595 * 842
        float bestWidth = PageSize.A4.getWidth();
        float bestHeight = PageSize.A4.getHeight();
        // Each ratio is the percent that makes one side match A4, and the smaller one keeps both
        // sides within the page. A 2000 wide, 1000 high image gives 29.75 and 84.2, and 29.75
        // rounds to 30.
        float p3 = bestWidth/w*100;
        // A zero side gives an infinite ratio, so the other side decides. If both sides are zero,
        // Math.round returns Integer.MAX_VALUE.
        float p4 = bestHeight/h*100;
        p = Math.round(Math.min(p3, p4));  
        return p;  
    } 
   
    
}
