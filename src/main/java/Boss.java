import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Boss 
{
   private GameScreen game;// reference to GameScreen to read tiles

   public int posX, posY;
   public int width, height;
   public int distX, distY;
   public int travel;//how much distance point has traveled
   public int pauseTicks;//when 0 direction change

   public byte dir;
   public byte type;//type of enemy
   public byte state;

   public boolean dead;
   public boolean turning;
   public byte damage;
   public byte hits;
   private byte sheet;//index of the image sheet to draw
   public byte frame;


   private byte frameTicks;//for moving frames
   private byte hurtTicks;//hurt frame counter, boss is drawn on even values

   public byte timer;//timer used by the state machine
   public Image[] img;
   private byte flip;
   public short[] frameData;

   public Boss(int pX, int pY, int w, int h, int dir, int type, int gID, GameScreen game)
   {
      this.game = game;
      this.posX = pX;
      this.posY = pY;
      this.width = w;
      this.height = h;
      this.dir = (byte)dir;
      // type holds gID and not the type argument, so the level id picks the behaviour in update().
      this.type = (byte)gID;


      //load boss data
      try{

           img = new Image[4];
           for(int i=0; i<img.length; i++)
           {   img[i] = Image.createImage("/b"+i+".png");
           }
          // frameData holds eight shorts per frame: the source rect, then x,y offsets for facing
          // left (4,5) and for facing right (6,7).
          frameData = GameScreen.toShorts( GameScreen.readBytes("/b"+gID));


       }catch(Exception e)
       {
           System.out.println("err in boss image "+e);
        }

   }

   private void update()
   {
     try{

      switch(type)
      {
         /////////////////////////////////////////////////////////////
         //BOSS: index 0
         /////////////////////////////////////////

         case 0:
         // distX is measured centre to centre, so it is positive when the player is left of the
         // boss.
         distX = (this.posX+(width>>1))-((game.player.posX+(game.player.width>>1)));
         distY = this.posY - game.player.posY;
         pushPlayer();

         switch(state)
         {
            /**0 indicateds RUNNING**/
            case 0:
                  sheet = 1;
                  //if the player is close, begin attacking
                  if(Math.abs(distY)<this.height&&
                     Math.abs(distX)<(game.player.width+(this.width/2))&&
                     GameScreen.collided)
                  {
                      state = 1;
                      
                      // Attack frames are 6 to 11, so frame is reset to 6 when it lies outside that
                      // range.
                      if(frame>11||frame<6) frame = 6;
                  }
                  //control how far enemy runs
                  if(Math.abs(travel)<96&&pauseTicks==0)
                  {
                     travel+=3*dir;
                     posX+=3*dir;

                        if(turning)
                        {
                           // The run cycle only swaps between frames 0 and 5, because both
                           // branches push frame straight to the other end.
                           frame = (frame>0)?--frame:5;

                           if(frame==5)frame=0;
                           if(frame<=0) turning = false;
                        } else
                        {
                           frame = (frame<5)?++frame: 0;

                           if(frame>=1&&frame<=4)frame=5;
                           if(frame>=5) turning = true;
                        }
                     } else
                     {

                        frame = (byte)((frame==0)?0:1);

                        // The pause counts up to 4, wraps to 0 and turns the boss, and the extra
                        // 6-pixel step brings travel back under 96 so running can start again.
                        if(pauseTicks>3)pauseTicks=0;
                        else pauseTicks++;
                        if(pauseTicks==0)
                        {
                              this.dir*=-1;
                              travel+=6*dir;
                              posX+=6*dir;
                  }

                 }
            break;
            //1 = fighting attacking
            case 1:
              sheet = 0;


               if(frame>11||frame<6) frame = 6;

               //move on to the attack towards the player
               if(distX<48)
               {
                  timer++;
                  if(timer>5)
                  {
                     timer=0;
                     // When the player is to the left (distX above 1), state 2 lunges left;
                     // otherwise state 3 lunges right.
                     state = (byte)(distX>1?2:3);//run left or right?
                  }
               }
            break;
            //2 = attack left animation
            case 2:

            //if player leaves, stop attacking
            if(Math.abs(distY)<this.height&&
                     Math.abs(distX)<(game.player.width+(this.width/2))&&
                     GameScreen.collided)
               {
                  sheet = 0;
                  dir = -1;

                  if(frame<10&&!turning)
                  {

                     frame++;
                     // Frames 9 and later move the boss 12 pixels per tick in the lunge direction.
                     if(frame>=9)
                     {
                        posX-=12;
                     }

                  }
                  //Finished eating, run
                  else
                  {
                     turning = true;
                     // After the lunge, frame goes from 8 to 6 on the next tick, which ends the
                     // attack.
                     frame = (byte)((frame==8)? 6:8);
                     if(frame==6)
                     {
                        turning = false;
                        state = 0;
                     }
                  }

            } else state = 0;

            break;


            case 3:

            if(Math.abs(distY)<this.height&&
               Math.abs(distX)<(game.player.width+(this.width/2))&&
               GameScreen.collided)
            {
              sheet = 0;
               //flip sprite
               this.dir = 1;

               if(frame<10&&!turning)
               {

                  frame++;
                  if(frame>=9)
                  {
                     posX+=12;
                  }


               }
               //Finished eating, run
               else
               {
                  turning = true;
                  frame = (byte)((frame==8)? 6:8);
                  if(frame==6)
                  {
                     turning = false;
                     state = 1;
                  }
               }
            } else state = 0;

            break;

            case 4:
             sheet = 0;
                  //hurt state
                  if(hurtTicks>10)
                  {
                  timer++;
                  if(timer>=15)
                  {
                     dead = true;
                     // Level 4 does not move to state 10 when this boss dies.
                     if(GameScreen.gID!=4)game.nextState=10;
                  }
                  } else if(frame==6)hurtTicks++;

            frame = (byte)((frame<6)?6:frame);

            //simple animation
            frameTicks++;
            if(frameTicks>3)
            {
               frameTicks = 0;
               frame++;
               if(frame>=6) frame = 6;
            }
            break;

            default:
            break;

         }



         // The attack box uses the current frame's size and the offsets for the facing side, the
         // same rect that draw() uses.
         if(!game.player.hit&&GameScreen.overlaps(game.player.posX, game.player.posY,
               game.player.width, game.player.height,

         (posX+frameData[(frame<<3)+(dir<0?4:6)]), (posY+frameData[(frame<<3)+(dir<0?5:7)]),
           frameData[(frame<<3)+2], frameData[(frame<<3)+3]))
         {
              game.player.hit = true;
         }

         if(checkPlayerHit())
         {
            // Each dive hit adds damage; once hits reaches 8 with no hit on that tick, the boss
            // enters the dying state.
            hits+=damage;

            //Add collision effect
            game.addElement(new GameElement(this.posX+20, this.posY, 0, 0,
               0, 0, false, 1, 0, 0, game));
         } else if(hits>=8) state = 4; 

         break;
         /////////////////////////////////////////////////////////////
         //BOSS2: index 1
         /////////////////////////////////////////
         case 1:
         //Get distance between character x and position coords
         distX = (this.posX+(width>>1))-((game.player.posX+(game.player.width>>1)));
         distY = this.posY - game.player.posY;
         pushPlayer();



         switch(state)
         {
            case 0:
            sheet = 2;

               //if the player is close, begin attacking
                              if(Math.abs(distY)<this.height&&
                     Math.abs(distX)<(game.player.width+(this.width/2))&&
                     GameScreen.collided)
               {
                   state = 1;
                   // The second boss's attack frames are 6 to 14.
                   if(frame>14||frame<6) frame = 6;
               }
               //control how far enemy runs
               if(Math.abs(travel)<96&&pauseTicks==0)
               {
                  travel+=3*dir;
                  posX+=3*dir;

                     if(turning)
                     {
                        frame = (frame>0)?--frame:5;

                        if(frame==5)frame=0;
                        if(frame<=0) turning = false;
                     } else
                     {
                        frame = (frame<5)?++frame: 0;

                        if(frame>=1&&frame<=4)frame=5;
                        if(frame>=5) turning = true;
                     }
                  } else
                  {

                     frame = (byte)((frame==0)?0:1);

                     if(pauseTicks>3)pauseTicks=0;
                     else pauseTicks++;
                     if(pauseTicks==0)
                     {
                           this.dir*=-1;
                           travel+=6*dir;
                           posX+=6*dir;
               }

              }
         break;
         //attack while the player stays close
         case 1:
         sheet = 3;

            if(frame>14||frame<6) frame = 6;
            if(Math.abs(distY)<this.height&&
               Math.abs(distX)<(game.player.width+(this.width/2))&&
               GameScreen.collided)
            {

               dir = (byte)(distX>0?-1:1);

               //advance the attack frame every third tick
               frameTicks++;
               if(frameTicks>2)
               {
                  frameTicks = 0;
                  frame=(frame<14)?++frame:6;
                  // Frames above 10 count timer, but nothing in this state reads it.
                  if(frame>10)
                  {
                     timer++;
                     frameTicks=0;
                  }
               }
            } else
            {
                  state = 0;
            }
         break;

         //Die
         case 2:
           sheet = 3;
                //hurt state
            if(hurtTicks>10)
            {
               timer++;
               // The second boss's death needs timer to exceed 15, one tick more than the first
               // boss's.
               if(timer>15)
               {
                  dead = true;
                  if(GameScreen.gID==2) game.nextState=10;
                  return;
               }
            } else if(frame==15)hurtTicks++;

            frame = 15;
         break;

         default:
         break;

         }

         if(!game.player.hit&&GameScreen.overlaps(game.player.posX, game.player.posY,
             game.player.width, game.player.height,

         (posX+frameData[(frame<<3)+(dir<0?4:6)]), (posY+frameData[(frame<<3)+(dir<0?5:7)]),
           frameData[(frame<<3)+2], frameData[(frame<<3)+3]))
         {
              game.player.hit = true;
         }
         if(checkPlayerHit())
         {
            hits+=damage;

            //Add collision effect
            game.addElement(new GameElement(this.posX+20, this.posY, 0, 0,
               0, 0, false, 1, 0, 0, game));
         } else if(hits>=8) state = 2;

         break;

         default:
         break;

      }

         // Facing right draws the art mirrored.
         flip = (byte)(dir==1?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE);

      } catch(Exception e)
       {
           System.out.println("err in boss update "+e);
        }

   }


   public final void draw(Graphics g)
   {
     try{

         update();

         // Skipping odd hurtTicks values makes the boss blink while it is hurt.
         if(hurtTicks%2==0)g.drawRegion(img[sheet],
                  frameData[(frame<<3)],  frameData[(frame<<3)+1],
                  frameData[(frame<<3)+2],  frameData[(frame<<3)+3],
                  flip, posX+frameData[(frame<<3)+(dir<0?4:6)], posY+frameData[(frame<<3)+(dir<0?5:7)], 0);

     }catch(Exception e)
       {
           System.out.println("err in boss draw>>"+e);
        }
   }

   private boolean checkPlayerHit()
   {

         switch(game.player.state)
      {
       //is player diving down
      case 6:
         // Only player state 6 falling faster than 5 deals damage, and its box is tested
         // edge-inclusive on x.
         if(game.player.velY>5)
         {
         if(game.player.posX+game.player.width>=this.posX&&
            game.player.posX<=(this.posX+this.width)&&
            game.player.posY+game.player.height>this.posY&&
            game.player.posY<(this.posY+this.height))
            {
                damage = 1;
                return true;
            }
         }
      break;

      }
      return false;
   }

   /**
    * The player is pushed out of the boss's box horizontally to the nearer side, judged by posX.
    */
   private void pushPlayer()
   {
      if(GameScreen.overlaps(game.player.posX, game.player.posY, game.player.width, game.player.height,
      this.posX, this.posY, this.width, this.height))
      {
         /**If player is to the left of enemy**/
         if(game.player.posX<this.posX)
         game.player.posX = posX-game.player.width;
         else game.player.posX = posX+this.width;
      }
   }
}
