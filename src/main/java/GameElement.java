import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameElement 
{
   private GameScreen game; // reference to GameScreen to read tiles

   public int posX, posY; // in pixels relative to current map
   public int width, height;

   //element kind, selects behaviour in draw() and checkCollision()
   public byte type;
   //col and row for tile breaking
   public int col, row;

   //used by passive objects
   public byte velX, velY;

   public byte frame = 0;

   public boolean remove;//remove

   public boolean disabled;//disables bullet collision

   public static int centerX = 0;
   public static int centerY= 0;
   public int minX;//lower bound of the current swing
   public int maxX;//upper bound of the current swing

   //used by random objects to determine how much it can move
   public int rangeX= 60;
   public int rangeTX= 60;
   public int rangeY= 15;
   public int rangeBY= 15;
   //drop ticks
   public byte tick;

   //horizontal offset of the swaying log
   private int logOffsetX;

   //vertical offset of the moving platform
   private int platformOffsetY;

   //direction of the swing
   private boolean rotate;

   //fall offset of a dropping tile
   private int dy = 0;



   public GameElement(int pX, int pY, int w, int h,  int dx, int dy, boolean gone, int _type, int col, int row, GameScreen game)
   {

      this.game = game;
      this.posX = pX;
      this.posY = pY;

      this.centerX = 0;
      this.centerY = 0;
      this.width = w;
      this.height = h;
      this.velX = (byte)dx;
      this.velY = (byte)dy;
      this.remove = gone;
      this.col = col;
      this.row = row;
      this.type = (byte)_type;

   }

   private int idx;
   public final void draw(Graphics g)
   {
      try{

      switch(this.type)
      {


         //Bullet
         case 0:

            posX += velX;
            posY += velY;

        // The bullet is drawn two steps behind its updated position, so the spark trails the point
        // used for collision.
        g.drawRegion(GameScreen.sparkSheet,0,0,5,5, 0,  posX-2*velX, posY-2*velY, 0);
         break;


      //Bullet Collision effect
      case 1:


         // Each effect frame takes six entries in effectFrames and frame runs 0 to 5, so the
         // largest index read is 35.
         idx= frame*6;
         

         g.drawRegion(GameScreen.effectSheet,
         game.effectFrames[idx+0], game.effectFrames[idx+1],
         game.effectFrames[idx+2], game.effectFrames[idx+3],
         0,  posX - game.effectFrames[idx+2], posY - (game.effectFrames[idx+3]>>1), 0);
         frame++;
         // The effect shows six frames, one per draw call, and then removes itself.
         if(frame>5)
         {
            remove = true;
         }



         break;

         //Swaying Log
         case 2:

         switch(GameScreen.gID)
         {
            case 4:

            game.spriteIndex = 9;

            g.drawRegion(GameScreen.spriteSheet,
            game.spriteRects[(game.spriteIndex<<2)],     game.spriteRects[(game.spriteIndex<<2)+1],
            game.spriteRects[(game.spriteIndex<<2)+2], game.spriteRects[(game.spriteIndex<<2)+3],
            0,  posX+logOffsetX, posY, 0);
            break;
            default:
            break;
         }

            //first update index right to left
            minX = centerX - rangeX; maxX = centerX + rangeTX;

            // logOffsetX moves by velX until it reaches a bound, then rotate reverses the
            // direction; with velX of 0 it never moves.
            if(!rotate)
            {
               if(logOffsetX>=maxX)
               {
                  rotate = true;
               } else
               {
                  logOffsetX += velX;
               }
            } else if(rotate)
            {
               if(logOffsetX<=minX)
               {
                  rotate = false;
               } else
               {
                  logOffsetX -= velX;
               }
            }

         break;


         //Moving Flat Platform
         case 3:

         switch(GameScreen.gID)
         {
            case 3:
            //pick one of three frames at random
            frame = (byte)GameScreen.random(0, 2);
            switch(frame)
            {
               case 0:
               g.drawRegion(GameScreen.spriteSheet, 134, 0, 24, 32, 0, posX, posY, 0);
               break;
               case 1:
               g.drawRegion(GameScreen.spriteSheet, 134, 33, 24, 32, 0, posX, posY, 0);
               break;
               case 2:
               g.drawRegion(GameScreen.spriteSheet, 134, 66, 24, 32, 0, posX, posY, 0);
               break;
               default:
               break;
            }

            //base state
             game.spriteIndex = 8;

            g.drawRegion(GameScreen.spriteSheet,
            game.spriteRects[(game.spriteIndex<<2)],     game.spriteRects[(game.spriteIndex<<2)+1],
            game.spriteRects[(game.spriteIndex<<2)+2], game.spriteRects[(game.spriteIndex<<2)+3],
            0,  posX, posY + platformOffsetY, 0);

            //base reflect
             game.spriteIndex = 8;

            // The mirrored copy is drawn one sprite width to the left of posX, so the two halves
            // meet at posX.
            g.drawRegion(GameScreen.spriteSheet,
            game.spriteRects[(game.spriteIndex<<2)],     game.spriteRects[(game.spriteIndex<<2)+1],
            game.spriteRects[(game.spriteIndex<<2)+2], game.spriteRects[(game.spriteIndex<<2)+3],
            Sprite.TRANS_MIRROR,  posX-game.spriteRects[(game.spriteIndex<<2)+2], posY + platformOffsetY, 0);
            break;
            default:
            break;
         }

            //first update index top to bottom
            minX = centerY - rangeY; maxX = centerY + rangeBY;

            if(!rotate)
            {
               if(platformOffsetY>=maxX)
               {
                  rotate = true;
               } else
               {
                  platformOffsetY += velY;
               }
            } else if(rotate)
            {
               if(platformOffsetY<=minX)
               {
                  rotate = false;
               } else
               {
                  platformOffsetY -= velY;
               }
            }
            System.out.println("hidden type "+this.remove);

         break;

         //Trick Block Brick Falling
         case 4:

            //frame from 0-4 selects sprite rects 3-7
            idx = (3+frame)*4;
            // Nothing is drawn for the first two ticks; from the third tick on, the block falls by
            // velY each call.
            tick++;
            if(tick>=3)
            {
               // The grid cell changes from '~' to '@' only once, when the block first starts to
               // fall.
               if(game.grid[this.row][this.col]=='~')
               {
                  game.grid[this.row][this.col] = '@';
               }

               g.drawRegion(GameScreen.spriteSheet,
               game.spriteRects[idx+0], game.spriteRects[idx+1],
               game.spriteRects[idx+2], game.spriteRects[idx+3],
               0,  posX, posY + dy, 0);
               dy += velY;

               frame++;
            }

            //falling
            if(tick==4)
            {

               if(game.grid[row][col+1]=='~')
               {
                  game.queueElement(new GameElement(posX+24, posY, 24, 24,
                     0, 6, false, 4, col+1, row, game));
               }
               if(game.grid[row][col-1]=='~')
               {
                  game.queueElement(new GameElement(posX-24, posY, 24, 24,
                     0, 6, false, 4, col-1, row, game));
               }
               // This break leaves the switch before the removal check, so removal is checked
               // again on the next call.
               break;
            }

            // After five drawn frames (frame 0 to 4 select sprite rects 3 to 7) the block is
            // removed.
            if(frame>4)
            {
               tick = 0;
               remove = true;
            }

         break;

         default:
         break;
      }
   } catch(Exception e)
         {
             System.out.println(frame+ "err in Elements draw "+type+" type>>"+e);
         }

   //check if element is not near screen
      if(!GameScreen.inBounds(posX, posY, width, height)&&type!=11&&
         type!=2&&type!=3)
      {
         remove = true;
         if(type==2||type==3)
         {

            //reset col value in grid
        game.grid[row][col] -= 32;
         }
      }

      checkCollision();
   }

   private void checkCollision()
   {
      try{

      switch(this.type)
      {

         //Bullet
         case 0:
                  if(!game.player.hit&&!remove&&!disabled&&GameScreen.overlaps(
                     posX-(velX<0?velX<<1: velX), posY, width, height,

                     (velX<0)?game.player.posX:game.player.posX+velX, game.player.posY,
                     game.player.width, game.player.height)
                     )
                  {
                     game.player.hit = true;
                     remove = true;
                     break;
                  }
         break;

         //Swaying log
         case 2:
         if(GameScreen.overlaps(game.player.posX, game.player.posY,
            game.player.width, game.player.height,
            posX+logOffsetX-24, posY, 48, 24))
         {
                  // The player is carried with the log and stands 3 pixels into its top surface.
                  game.player.posX = posX + logOffsetX;
                  game.player.posY = posY- (game.player.height-3);
                  GameScreen.collided = true;
         }
         break;

         //Moving Cap
         case 3:
         if(GameScreen.overlaps(game.player.posX, game.player.posY,
            game.player.width/2, game.player.height,
            posX-24, posY+platformOffsetY, 12, 10))
         {
                  game.player.posY = posY+platformOffsetY- (game.player.height-3) ;

                   GameScreen.collided = true;
         }
         break;





         default:

         break;
      }
      } catch(Exception err)
      {
          System.out.println("err in elements type "+type+" checkCollison>>"+err);
       }
   }
}
