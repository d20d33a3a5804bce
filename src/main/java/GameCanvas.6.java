import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs on its own thread as well as drawing on the UI thread, so fields like phase2 can change
 * between paints.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants
{
    public static class TickTask extends TimerTask
    {
        private final GameCanvas outer;
        
        public TickTask(GameCanvas jcanvas)
        {
            outer = jcanvas;
        }
        
        public void run()
        {
            // The timer is cancelled first, whether or not timedOut is set.
            outer.cancelTimer();
            // phase2 is set before handleNetFail is called, so that method already sees phase 5.
            if(outer.timedOut)
            {
                outer.phase2 = 5;
                outer.handleNetFail();
            }
        }
    }
    
    public int screenWidth, screenHeight;
    
    int centerX,centerY;
    Graphics graphics;
    private TextBox tb;
    int bonusTimer = 0;
    Image balloon;
    Image balloonLeft;
    // slot 0 holds the episode's character picture
    Image storyImages[] = new Image[20];
    Image baseChars[] = new Image[2];
    Image chars[] = new Image[2];
    boolean running;
    // half-size of the opening curtain, grows each frame
    int curtainSize;
    int dealCount2;
    int confirmChoice;
    int episodeState;
    int subState2;
    byte nextScene;
    int csrX;
    int csrY;
    /**
     * Episode number. It selects the row in every table of drawEpisodeStory, so it must stay
     * within 0 to 8. The image files use it plus one, for example episode 0 loads
     * imgEpsodeChr1.png.
     */
    byte bonusCodeA;
    int lastIndex = -1;
    
    /**
     * Moves the cursor on a 3 by 3 grid, wrapping at both edges: 2 plus 1 becomes 0, and 0 minus 1
     * becomes 2.
     */
    public void moveCursor2(int i1, int j1)
    {
        csrX += i1;
        csrY += j1;
        // Only one wrap is applied, so the result stays in 0 to 2 only for steps of -3 to +3.
        if(csrX > 2)
        {
            csrX = 0;
        }
        if(csrX < 0)
        {
            csrX = 2;
        }
        if(csrY > 2)
        {
            csrY = 0;
        }
        if(csrY < 0)
        {
            csrY = 2;
        }
        System.out.println("csrX ==========" + csrX);
        System.out.println("csrY==========" + csrY);
        // Any cursor move resets subState2.
        subState2 = 0;
    }
    
    /**
     * Three-state episode sequence: 0 loads the images, 1 draws one frame of dialogue, and 2
     * releases the images and hands over to scene 4.
     */
    public void drawEpisodeStory()
    {
        System.out.println("drawEpisodeStory");
        switch(episodeState)
        {
            case 0: // '\0'
            {
                // The text box is created once and reused across episodes.
                if(tb == null)
                {
                    tb = new TextBox(graphics, screenWidth, screenHeight);
                    tb.setRightEdge(centerX + 45);
                }
                // A failed load skips the remaining loads in this block, but the state still
                // advances to 1.
                try
                {
                    storyImages[0] = Image.createImage("/img/prologue/imgEpsodeChr" + (bonusCodeA + 1) + ".png");
                    for(int i = 0; i < 2; i++)
                    {
                        baseChars[i] = Image.createImage("/img/character/0-" + (i + 1) + ".png");
                        chars[i] = Image.createImage("/img/character/" + (bonusCodeA + 1) + "-" + (i + 1) + ".png");
                    }
                    
                    balloon = Image.createImage("/img/prologue/imgBalloon.png");
                    balloonLeft = Image.createImage("/img/prologue/imgBalloonTail.png");
                }
                catch(Exception exception) { }
                // dealCount2 is the frame counter for the current line, and confirmChoice is the
                // index of that line.
                dealCount2 = 0;
                confirmChoice = 0;
                running = true;
                episodeState = 1;
                // Music plays only while bonusTimer is positive.
                if(bonusTimer > 0)
                {
                    playSound(0, true);
                }
                break;
            }
            
            case 1: // '\001'
            {
                fillBackground(0x3d3d41);
                // Anchor 3 is HCENTER | VCENTER, so the picture is centred 60 pixels above the
                // screen centre.
                graphics.drawImage(storyImages[0], centerX, centerY - 60, 3);
                // left character pose per line; -1 ends the episode
                int leftPose[][] = {
                {1, 0, 1, 1, 1, -1}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, -1}, {0, 0, 0, 1, 1, 1, 0, 0, 1, -1}, {1, 1, 1, 1, 1, 1, -1}, 
                {0, 1, 1, 1, -1}, {1, 1, 1, 1, 1, 1, 1, -1}, {1, 1, 1, 1, 1, -1}, {0, 1, 0, -1}
            };
                
                // Right character pose per line, 0 or 1, used as an index into chars. Each row is
                // one entry shorter than its leftPose row because it has no -1.
                int rightPose[][] = {
                {0, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 0, 1, 0, 1, 1}, {0, 1, 1, 1, 1, 0, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1}, 
                {0, 1, 0, 1}, {0, 0, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1}, {0, 1, 1}
            };
                
                // side of the balloon tail: 0 left speaker, 1 right speaker
                int tailSide[][] = {
                {1, 0, 1, 0, 0}, {0, 0, 1, 0, 1, 0, 1, 1, 0, 1}, {0, 1, 0, 1, 1, 0, 1, 1, 0}, {1, 0, 1, 0, 1, 0, 1, 1, 0}, {0, 1, 0, 1, 0, 1}, 
                {0, 1, 0, 1}, {1, 0, 1, 0, 1, 0, 1}, {1, 0, 1, 0, 1}, {0, 0, 1}
            };
                int textOffsetY[][] = {
                {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 10, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, 
                {0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0}
            };
                
                int balloonX = centerX;
                int balloonY = centerY + 50;
                int offset = 0;
                final String msg[][]={
                
                {
                   "\u554a!\u560e\u6bd4\u6765\u4e00\u51b3\u80dc\u8d1f\u5427.",
                   "\u5509...\u4f60\u662f\u4ec0\u4e48\u4e1c\u4e1c?\u84b2\u516c\u82f1\u5417?", 
                   "\u6211\u662f\u84b2\u516c\u82f1\u7cbe\u7075---\u7532\u514b\u7532\u514b\uff0c\u98d8\u554a~\u98d8\u554a~", 
                   "\u5168\u4e16\u754c\u90fd\u662f\u84b2\u516c\u82f1\u7684\u8bdd.\u7684\u786e\u662f\u5f88\u548c\u8c10.\u4e0d\u8fc7\u2026\u2026", 
                   "\u6211\u4f1a\u8fc7\u654f\u7684T_T \u4e0d\u884c!\u4e00\u5b9a\u8981\u6253\u8d25\u4f60."
                  },
                  
                  {
                   "\u600e\u4e48\u7a81\u7136\u89c9\u5f97\u4e0d\u8212\u670d\u554a.", 
                   "\u6c14\u6c1b\u597d\u8be1\u5f02~~", 
                   "\u545c\u545c~~\u560e\u6bd4\u560e\u6bd4,\u6211\u6765\u627e\u4f60\u4e86.", 
                   "\u554a\uff01\u4f60\u662f\u8c01\uff1f", 
                   "\u6211\u6ca1\u6709\u540d\u5b57,\u4f60\u53ef\u4ee5\u53eb\u6211\u5f02\u754c\u4f7f\u8005", 
                   "\u6765\u81ea\u5e7d\u7075\u7684\u4e16\u754c\u5417\uff0c\u597d\u53ef\u6015\u554a!", 
                   "\u6211\u662f\u7075\u9b42\u7684\u5411\u5bfc,\u5e2e\u52a9\u4ed6\u4eec\u53bb\u53e6\u4e00\u4e2a\u4e16\u754c\u7684.", 
                   "\u6210\u4e3a\u9b54\u738b\u540e\u6211\u8981\u5927\u5bb6\u90fd\u53bb\u5e7d\u7075\u4e16\u754c.",
                   "\u4f60\u8981\u5927\u5bb6\u90fd\u6210\u4e3a\u5e7d\u7075-_-!\u90a3\u53ef\u4e0d\u884c,\u6211\u8981\u963b\u6b62\u4f60.",
                   "\u60f3\u963b\u6b62\u6211,\u6ca1\u90a3\u4e48\u5bb9\u6613.\u545c\u545c~~"             
                  },
                  
                  {
                   "\u600e\u4e48\u56de\u4e8b,\u8fd9\u4e48\u591a\u4eba?", 
                   "\u560e\u6bd4\u560e\u6bd4,\u597d\u4e45\u4e0d\u89c1\u4e86?\u770b\u6211\u7684\u590d\u5236\u50f5\u5c38\u4eba.", 
                   "\u6655~\u4f60\u4eec\u600e\u4e48\u8df3\u8d77\u821e\u4e86?", 
                   "\u821e\u52a8\u5947\u8ff9,\u50f5\u5c38\u65e0\u654c \u5475\u5475\u5475\u5475.", 
                   "\u560e\u6bd4\u560e\u6bd4\u5feb\u6765\u4e00\u8d77\u8df3\u554a.", 
                   "\u8fd8\u662f\u4e0d\u8981\u4e86,\u597d\u4e22\u8138\u554a.\u4e24\u53ea\u817f\u4e00\u8d77\u8e66\u4e5f\u53eb\u8df3\u821e\u5417.", 
                   "\u4e3a\u4ec0\u4e48\u4e0d\u6b23\u8d4f\u6211\u7684\u821e\u8e48\u827a\u672f.", 
                   "\u6211\u8981\u6210\u4e3a\u9b54\u754c\u4e4b\u738b!\u6240\u6709\u7684\u9b3c\u602a\u4e00\u8d77\u6765\u8df3\u50f5\u5c38\u821e.",
                   "\u81ea\u5df1\u4e22\u4eba\u5c31\u7b97\u4e86,\u522b\u628a\u5927\u5bb6\u90fd\u8fde\u7d2f\u4e86.-_-!"
                  },
                  
                  { 
                                        "\u560e\u6bd4\u560e\u6bd4,\u8fd9\u6735\u9c9c\u82b1\u597d\u770b\u5417?", 
                                        "\u559c\u6b22\u9c9c\u82b1\u7684\u6728\u4e43\u4f0a?", 
                                        "\u5566\u5566\u5566~~\u8fd9\u4e2a\u4e16\u754c\u591a\u7f8e\u597d\u554a~~", 
                                        "\u4f60\u4eca\u5929\u5fc3\u60c5\u4e0d\u9519\u561b.", 
                                        "\u88ab\u4f60\u770b\u7a7f\u4e86\u5417?\u8981\u6210\u4e3a\u65b0\u7684\u9b54\u738b\u4e86,\u5fc3\u60c5\u5f53\u7136\u597d\u4e86.", 
                                        "\u539f\u6765\u662f\u8fd9\u6837\u554a(-_-!\u81ea\u6211\u611f\u89c9\u826f\u597d\u578b\u7684\u5bf9\u624b)", 
                                        "\u6210\u4e3a\u9b54\u738b\u540e.\u6211\u8981\u5148\u4ece\u9ed1\u6697\u6f6e\u6e7f\u7684\u91d1\u5b57\u5854\u91cc\u51fa\u6765.", 
                                        "\u7136\u540e\u6211\u8981\u6709\u4e00\u4e2a\u81ea\u5df1\u7684\u82b1\u56ed,\u90fd\u662f\u6211\u559c\u6b22\u7684\u9c9c\u82b1.",
                                        "\u65e0\u8bed\u4e86,\u8ba9\u6211\u6765\u544a\u8bc9\u4f60\u73b0\u5b9e\u7684\u6b8b\u9177\u5427."                                      
                  },
                  
                  {
                                        "\u522b\u9760\u8fd1\u6211,\u6211\u4f1a\u53d8\u6210\u51b0\u5757\u7684.", 
                                        "\u51b0\u5757? \u662f\u8fd9\u6837\u5417?", 
                                        "\u54c7! \u751f\u6c14\u7684\u5973\u4eba\u597d\u53ef\u6015\u554a.", 
                                        "\u8981\u662f\u5927\u5bb6\u90fd\u53d8\u6210\u51b0\u5757,\u8fd9\u4e2a\u4e16\u754c\u5c31\u5b89\u9759\u4e86.", 
                                        "\u4f60\u5728\u8bf4\u7b11\u8bdd\u5417?(\u771f\u662f\u5f88\u51b7\u7684\u7b11\u8bdd)", 
                                        "\u4f60\u662f\u6211\u51b0\u51bb\u4e16\u754c\u7684\u969c\u788d.\u4e56\u4e56\u7684\u53d8\u6210\u51b0\u5757\u5427."
                  },
                  
                  {
                                        "\u4e00\u53ea\u773c\u775b?\u72ec\u773c\u86e4\u87c6\u4f60\u957f\u7684\u592a\u5bf9\u4e0d\u8d77\u89c2\u4f17\u4e86.", 
                                        "\u8c01\u8bf4\u6211\u4e11\u4e86,\u6211\u8fd9\u53eb\u7279\u522b.", 
                                        "\u6211\u8981\u4ee3\u8868\u6b63\u4e49,\u6d88\u706d\u4f60\u8fd9\u4e2a\u4e11\u516b\u602a.", 
                                        "\u4e24\u53ea\u773c\u775b\u6709\u4ec0\u4e48\u4e86\u4e0d\u8d77\u7684,\u4f60\u522b\u60f3\u6210\u4e3a\u9b54\u738b."
                  },
                  
                  { 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u4f60\u662f\u8c01,\u8fd9\u4e48\u56a3\u5f20.", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u6211\u5728\u95ee\u4f60\u90a3!!\u8bf4\u8bdd\u5440~?", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u4f60\u4f1a\u4e0d\u4f1a\u8bf4\u8bdd\u554a?\u6c14\u6b7b\u6211\u4e86-_-!", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"
                  },
                  
                  {
                                        "\u4e16\u4e0a\u7684\u7537\u4eba\u90fd\u8fd9\u4e2a\u6837\u5b50,\u597d\u8ba8\u538c\u554a!", 
                                        "\u563f!\u7f8e\u72d0\u59d0\u59d0\u597d\u6f02\u6f02\u554a+_+\u2026\u8ddf\u6211\u7ea6\u4f1a\u600e\u4e48\u6837!", 
                                        "\u6bcf\u5929\u90fd\u542c\u8fd9\u53e5\u8bdd\u2026\u7537\u4eba\u53ea\u4f1a\u8bf4\u8fd9\u53e5\u8bdd\u5417,\u597d\u8ba8\u538c\u554a!", 
                                        "\u90a3\u6211\u6210\u4e3a\u9b54\u738b,\u4f60\u80fd\u8ddf\u6211\u7ea6\u4f1a\u5417?", 
                                        "\u4f60\u662f\u9b54\u738b\u7684\u8bdd\u2026\u53ef\u4ee5\u8003\u8651\u8003\u8651,\u5148\u8d62\u4e86\u6211\u518d\u8bf4\u5427.\u597d\u8ba8\u538c\u554a!"
                  },
                  
                  {
                   "\u8fd9\u4e24\u4e2a\u4eba-_-!\u96be\u9053\u662f\u4f20\u8bf4\u4e2d\u7684\u75af\u72c2\u539f\u59cb\u4eba?", 
                                        "\u65c1\u8fb9\u662f\u4ec0\u4e48\u4e1c\u4e1c?\u4f1a\u4e0d\u4f1a\u662f\u9c7c\u5f62\u997c\u5e72?", 
                                        "\u9c7c?\u997c\u5e72?\u9c7c\u5f62\u997c\u5e72?\u597d\u50cf\u5f88\u597d\u5403\u554a!" 
                  }
                
                };
                // After more than 40 frames the next line is shown. This method only resets
                // dealCount2 and never increments it.
                if(dealCount2 > 40)
                {
                    confirmChoice++;
                    dealCount2 = 0;
                }
                // The sentinel is checked before any other table is indexed, because the other
                // rows have no entry at that position.
                if(leftPose[bonusCodeA][confirmChoice] == -1)
                {
                    dealCount2 = 0;
                    episodeState = 2;
                } else
                {
                    // The balloon is built from two 89x12 strips, a top one and a bottom one 119
                    // pixels lower, with a black body between them.
                    drawAnchoredImage(balloon, balloonX, balloonY - 10, 0, 0, 89, 12, graphics, 3);
                    drawAnchoredImage(balloon, balloonX, balloonY + 109, 0, 12, 89, 12, graphics, 3);
                    System.out.println("act3[chNo][actNo]==" + tailSide[bonusCodeA][confirmChoice]);
                    // The tail is cut from a 20-pixel-wide strip, with x 0 for the left tail and x
                    // 10 for the right tail. Any other value draws no tail.
                    switch(tailSide[bonusCodeA][confirmChoice])
                    {
                        case 0: // '\0'
                        {
                            drawAnchoredImage(balloonLeft, balloonX - 54, balloonY + 35, 0, 0, 10, 19, graphics, 20);
                            break;
                        }
                        
                        case 1: // '\001'
                        {
                            drawAnchoredImage(balloonLeft, balloonX + 45, balloonY + 40, 10, 0, 10, 19, graphics, 20);
                            break;
                        }
                    }
                    resetClip(graphics);
                    graphics.setColor(0);
                    graphics.fillRect(balloonX - 44, balloonY - 10, 89, 109);
                    // Pose values must be 0 or 1 because baseChars and chars hold two images.
                    graphics.drawImage(baseChars[leftPose[bonusCodeA][confirmChoice]], centerX - 85, centerY + 120, 3);
                    System.out.println(rightPose[bonusCodeA][confirmChoice] + "=null");
                    graphics.drawImage(chars[rightPose[bonusCodeA][confirmChoice]], centerX + 85, centerY + 120, 3);
                    tb.drawText(msg[bonusCodeA][confirmChoice], centerX - 41, centerY + 40 + textOffsetY[bonusCodeA][confirmChoice]);
                    // The curtain opens 10 pixels per frame. It frames a square centred at
                    // (centerX, centerX), so centerX is also used for the vertical bands. With
                    // centerX 120 and curtainSize 30, the top and left bands are 90 pixels thick.
                    curtainSize += 10;
                    resetClip(graphics);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, centerX - curtainSize);
                    graphics.fillRect(0, screenHeight - centerX + curtainSize, screenWidth, centerX - curtainSize);
                    graphics.fillRect(0, 0, centerX - curtainSize, screenHeight);
                    graphics.fillRect(centerX + curtainSize, 0, centerX - curtainSize, screenHeight);
                    // The clamp runs after drawing, so one frame can draw with negative sizes.
                    // fillRect draws nothing for those, and the curtain then stays fully open.
                    if(curtainSize > centerX)
                    {
                        curtainSize = centerX;
                    }
                }
                break;
            }
            
            case 2: // '\002'
            {
                stopSound();
                clearBoard();
                // The episode images are released before System.gc so they can be reclaimed before
                // the next scene loads.
                storyImages[0] = null;
                balloon = null;
                balloonLeft = null;
                System.gc();
                episodeState = 0;
                // Resetting curtainSize makes the next episode open from a closed curtain again.
                curtainSize = 0;
                subState2 = 0;
                dealCount2 = 0;
                nextScene = 4;
                running = true;
                System.out.println("image null in scene4..");
                break;
            }
        }
    }
}
