import javax.microedition.lcdui.Image;

public final class ButtonSprite extends Sprite{

    public boolean enabled;
    public boolean collected;
    public boolean visible;
    public int type;
    public int value;
    
    public ButtonSprite(Image image , int width , int height, int posx, int posy,  int type){
        super(image, width, height);
        this.type = type;
        
        // Types outside 0 to 4 set no frame here and leave value at its default of 0.
        if(this.type == 0){ 
            this.setFrame(0);
            value = 0;
        }else if(this.type == 1){ 
            this.setFrame(2);
            value = 1;
        }else if(this.type == 2){ 
            this.setFrame(3);
            value = 1;
        }else if(this.type == 3){ 
            this.setFrame(4);
            value = 1;
        }else if(this.type == 4){ 
            this.setFrame(5);
            value = 2;
        }
        
        setPosition(posx, posy);
        visible = true;
        enabled = true;
        collected = false;
    }
    
    /**
     * Unlike the constructor, this leaves the button disabled, so collect() does nothing until
     * enabled is set true again.
     */
    public final void reset(){
        visible = true;
        enabled = false;
        collected = false;
    }
    
    /**
     * A disabled button keeps its visible and collected state unchanged.
     */
    public final void collect(){
        if(enabled){
            visible = false;
            collected = true;
        }
    }
    
    /**
     * Shows the item again unless it has been collected.
     */
    public final void show(){
        if(!collected){
            visible = true;
        }
    }
}
