import javax.microedition.lcdui.Image;

public final class ButtonSprite extends Sprite{

    public boolean enabled;
    public boolean pressed;
    public boolean idle;
    public int style;
    public int level;
    
    public ButtonSprite(Image image , int width , int height, int posx, int posy,  int style){
        super(image, width, height);
        this.style = style;
        
        // Styles outside 0 to 4 set no frame here and leave level at its default of 0.
        if(this.style == 0){ 
            this.setFrame2(0);
            level = 0;
        }else if(this.style == 1){ 
            this.setFrame2(2);
            level = 1;
        }else if(this.style == 2){ 
            this.setFrame2(3);
            level = 1;
        }else if(this.style == 3){ 
            this.setFrame2(4);
            level = 1;
        }else if(this.style == 4){ 
            this.setFrame2(5);
            level = 2;
        }
        
        setPosition(posx, posy);
        idle = true;
        enabled = true;
        pressed = false;
    }
    
    /**
     * Unlike the constructor, this leaves the button disabled, so press() does nothing until
     * enabled is set true again.
     */
    public final void reset(){
        idle = true;
        enabled = false;
        pressed = false;
    }
    
    /**
     * A disabled button keeps its idle and pressed state unchanged.
     */
    public final void press(){
        if(enabled){
            idle = false;
            pressed = true;
        }
    }
}
