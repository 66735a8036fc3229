/*
 * Builds two lottery result views: a tip text above a picture, and the same pair with name and
 * phone entry rows below. The form version keeps its two EditText fields; collectInput copies
 * their current text into nameValue and phoneValue, which the getters return. Child views are
 * placed by RelativeLayout rules that point at fixed numeric ids, so each id must stay unique
 * among its siblings.
 */
package cn.ralvotor.lotteryshelf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public final class InfoForm {
	
    private Context context;
    
    private EditText nameField;
    private EditText phoneField;
    
    /**
     * Both start as empty strings, so the getters return "" until collectInput has run.
     */
    private String nameValue = "";
    private String phoneValue = "";
    
    public InfoForm(Context c){
    	this.context = c;
    }

 
    /*抽中*/
    public final View buildImageCard(String tipText,Bitmap bmp){
    	
    	RelativeLayout layout=new RelativeLayout(context);
    	LayoutParams par=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	layout.setLayoutParams(par);
   	
    	/*提示文字*/
    	TextView textview=new TextView(context);
    	LayoutParams layoutParams1 =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	
    	textview.setLayoutParams(layoutParams1);
    	textview.setId(3001);
    	textview.setText(tipText);
    	
    	/*抽奖图片*/
    	ImageView image=new ImageView(context);
    	// The image spans the full width and sits 10 pixels under the text with id 3001.
    	LayoutParams layoutParams2 =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	// BELOW only works between siblings; the text and the image are both added to innerLayout.
    	layoutParams2.addRule(RelativeLayout.BELOW, 3001);
    	layoutParams2.topMargin=10;
    	
    	image.setImageBitmap(bmp);
    	image.setLayoutParams(layoutParams2);
    	
    	RelativeLayout innerLayout=new RelativeLayout(context);
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	// innerLayout fills layout and is centered in it; the text and image are positioned inside
    	// innerLayout, not inside layout.
    	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	innerLayout.setLayoutParams(layoutParams);
    	innerLayout.addView(textview);
        innerLayout.addView(image);
        
        layout.addView(innerLayout);
               		
        return layout;
        
    }

    /*手机信息表单*/
    public final View buildFormView(String tipText,Bitmap bmp){
    	
    	RelativeLayout layout=new RelativeLayout(context);
    	LayoutParams par=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	layout.setLayoutParams(par);
    	
    	/*提示文字*/
    	TextView textview=new TextView(context);
    	// There is no ALIGN_PARENT_TOP rule here, but the text still sits at the top, because
    	// RelativeLayout places a child there by default.
    	LayoutParams layoutParams1 =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	textview.setLayoutParams(layoutParams1);
    	textview.setId(3002);
    	textview.setText(tipText);
    	
    	/*抽奖图片*/
    	ImageView image=new ImageView(context);
    	LayoutParams layoutParams2 =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	// The rows chain downward by id: the image sits under 3002, the name row under 3003 and
    	// the phone row under 3010. Changing any of these ids means changing the rule that points
    	// at it.
    	layoutParams2.addRule(RelativeLayout.BELOW, 3002);
    	layoutParams2.topMargin=10;
    	
    	image.setId(3003);
    	image.setImageBitmap(bmp);
    	image.setLayoutParams(layoutParams2);
    	
    	/*姓名*/
    	RelativeLayout nameLayout=new RelativeLayout(context);
    	LayoutParams layoutParams3 =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	layoutParams3.addRule(RelativeLayout.BELOW, 3003);
    	layoutParams3.leftMargin=20;
    	layoutParams3.topMargin=10 ;
    	
    	nameLayout.setId(3010);
    	nameLayout.setLayoutParams(layoutParams3);
    	
       	TextView name=new TextView(context);
       	LayoutParams lp1 =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
       	lp1.leftMargin=20;
       	
       	name.setLayoutParams(lp1);
       	name.setId(3011);
       	name.setText("输入姓名");
       	
       	// Stored in a field so collectInput can read it later. Calling buildFormView again
       	// replaces the field, so later reads come from the newest form.
       	nameField =new EditText(context);
       	LayoutParams lp2 =new LayoutParams(150,LayoutParams.WRAP_CONTENT);
       	lp2.addRule(RelativeLayout.RIGHT_OF, 3011);
       	lp2.leftMargin=10;
       	lp2.rightMargin=15;
       	
       	nameField.setLayoutParams(lp2);
       	nameField.setLines(1);
       	nameField.setInputType(InputType.TYPE_CLASS_TEXT);
       	
       	nameLayout.addView(name);
       	nameLayout.addView(nameField);
       	    	
       	/*手机号码*/
       	RelativeLayout phoneLayout=new RelativeLayout(context);
       	LayoutParams layoutParams4 =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
       	layoutParams4.addRule(RelativeLayout.BELOW, 3010);
       	layoutParams4.leftMargin=20;
       	
       	phoneLayout.setLayoutParams(layoutParams4);
       	
       	TextView phone=new TextView(context);
       	LayoutParams lp3 =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
       	lp3.leftMargin=20;
       	
       	phone.setLayoutParams(lp3);
       	phone.setId(3021);
       	phone.setText("手机号码");
       	
       	phoneField =new EditText(context);
       	LayoutParams lp4 =new LayoutParams(150,LayoutParams.WRAP_CONTENT);
       	lp4.addRule(RelativeLayout.RIGHT_OF, 3021);
       	lp4.leftMargin=10;
       	lp4.rightMargin=15;
       	
       	phoneField.setLayoutParams(lp4);
       	phoneField.setLines(1);
       	phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
       	// Limits entry to 11 characters; the filter truncates longer input.
       	phoneField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
       	
       	phoneLayout.addView(phone);
       	phoneLayout.addView(phoneField);
       	
    	RelativeLayout innerLayout=new RelativeLayout(context);
    	layout.setLayoutParams(par);
    	
    	// All four pieces go into innerLayout together, so the BELOW rules linking the text, the
    	// image and the rows resolve among these siblings.
    	innerLayout.addView(textview);
        innerLayout.addView(image);
        innerLayout.addView(nameLayout);
        innerLayout.addView(phoneLayout);
        
        layout.addView(innerLayout);
        
        return layout;
    }
    
    /*聚集用户输入手机信息*/
    public final void collectInput() {
		// buildFormView must have run first, because nameField and phoneField are null until then
		// and getText would throw a NullPointerException.
		this.nameValue = nameField.getText().toString();
		this.phoneValue = phoneField.getText().toString();
     }

    /**
     * Returns the value captured by the last collectInput call, not the live text of the field.
     */
    public final String getNameValue() {
		return nameValue;
 	}

    public final String getPhoneValue() {
		return phoneValue;
	}

}
