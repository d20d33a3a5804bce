import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable,GameConstants{

	private SocketClient assist;
	public int screenWidth;
	int centerX;
	int centerY;
	int screenHeight;
	boolean paused2= false;
	Graphics graphics;
	static final String SUFFIX="yut";
	byte[] buffer=new byte[bufferSize];
	int offsetX;
	int offsetY;
	byte difficulty;
	int menuChoice=0;
	int playSelect=0;
	int[] statValues=new int[6];
	Image arrowImage2;
	Image barImage;
	Image panelImage;
	Image buttonImage;
	Image hintImage;
	Image arrowImage3;
	Image[] baseCharImages=new Image[2];
	byte cardType;
	int[] sortOrderLeft = new int[4];
	int[] sortOrderRight = new int[4];	
	byte maxHand=4;	
	byte phase;
	/**
	 * These arrays are sized from maxHand when the object is created. Changing maxHand later does
	 * not resize them.
	 */
	BattleUnit[] leftUnits=new BattleUnit[maxHand];
	BattleUnit[] rightUnits=new BattleUnit[maxHand];
	byte unitCount = maxHand;
	byte selectedLeft;//左侧选取的英雄
	byte selectedRight;//右侧选取的英雄
	byte attackMode;
	boolean animating;
	boolean checked;
	int[] cardScores=new int[unitCount];
	byte turnStep;
	byte enemyStep;
	boolean finished;
	boolean enemyReady;
	byte playCardIndex;
	byte playCardIndex2;
	byte stage;
	byte forceDefend;
	boolean waiting;
	byte evaRound2;
	boolean busy;
	byte moveCount=0;
	boolean needAnalysis;
	byte cancelState;
	byte menuTimer;	
	byte chosenIndex;//选取的牌
	/**
	 * These are three hand slots holding card types, where -1 means empty.
	 */
	byte[] candidateTypes=new byte[3];
	byte[] slotFlags=new byte[3];	 
	boolean playCard;
	int barOffset;	
	int dialogTicks;
	boolean confirmed;
	int barTick;
	byte roundTicks;
	byte turnTicks;
	boolean awaitingInput;// 等待输入
	byte soleLevel;
	byte upperLevel;
	byte frameCounter;
	byte stepTicks;
	byte subStep;
	byte waitTicks;
	byte waitStep;
	int drawStage;
	int subLabel;
	int robExtra;
	int robCount2;
	int robCount;
	int sx;
	byte blinkPhase;
	String[] messages;
	byte playJixc;
	byte bagIndex;
	byte cardCount2;
	String[] texts=new String[12];
	
	public static class TickTask extends TimerTask {
		private final GameCanvas owner;
		public TickTask(GameCanvas owner){
			this.owner=owner;
		}
		public void run(){
			// This runs on the timer's own thread. The timer is cancelled before the timeout
			// check, so it stops whether or not handleTimeout runs.
			owner.cancelTimer();
			if(owner.timedOut){ 
				owner.dialogState=5;
				owner.handleTimeout();
			}
		}
	}	
	
	/**************************************
    * 更新选取角色的动画
    **************************************/
	public void updateAnimation2(){	
		if(paused2==true){
			awaitingInput=false;
		}
		
		updateOutcome();		
		switch(phase){
		case -1:			
			sx+=5;
			// The arrow slides 5 per frame up to 50, then blinks. frameCounter 1 to 4 draws, 5 to
			// 10 hides, and 11 resets to 0.
			if(sx>=50){			
				sx=50;
				frameCounter++;		
				
				if(frameCounter<5){
					drawAnchoredImage(arrowImage3,-20+sx,centerY+53,0,0,20,14,graphics,20);			
				}else if(frameCounter>10){
					frameCounter=0;
				}
			}else{
				drawAnchoredImage(arrowImage3,-20+sx,centerY+53,0,0,20,14,graphics,20);			
			}
			
			if(finished==true){					
				phase=-1;
				updatePlayerState();					
			}
			
			// The player phase resets menuTimer every frame.
			menuTimer=0;

			break;
		case 1://玩家 		
			busy=false;		
			
			sx+=5;
			// The cap uses >, so the frame at exactly 30 still draws through the else branch.
			if(sx>30){			
				sx=30;	
				frameCounter++;		
				
				if(frameCounter<5){
					drawAnchoredImage(arrowImage3,screenWidth-sx,centerY+53,0,14,20,14,graphics,20);			
				}else if(frameCounter>10){
					frameCounter=0;
				}
			}else{
				drawAnchoredImage(arrowImage3,screenWidth-sx,centerY+53,0,14,20,14,graphics,20);			
			}
		
			awaitingInput=false;//不等待输入
			busy=false;			
			waiting=false;
			if(playJixc==0){
				updateStep();
			}				
			break;
		default:
			break;
		}	
	}

	/**************************************
    * 设定回合
    **************************************/
	public void setGameState(int state){
		switch(state){
		case -1:
			checked=false;
			menuTimer=0;
			phase=-1;
			finished=false;
			turnStep=0;
			waiting=true;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			
			// Picks the first left unit not at level 9 or 20. If there is none, playCardIndex
			// keeps its old value.
			for(byte j=0;j<4;j++){				
				if(leftUnits[j].level!=9&&leftUnits[j].level!=20){
					playCardIndex=j;
					break;
				}
			}
			break;
		case 1:
			finished=false;
			turnStep=0;
			phase=1;
			menuTimer=0;
			checked=true;
			confirmed=false;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			break;	
		case 2:
			finished=false;
			turnStep=0;
			phase=2;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			enemyReady=false;
			enemyStep=0;
			waiting=true;
			
			for(byte j=0;j<4;j++){				
				if(rightUnits[j].level!=9&&rightUnits[j].level!=20){
					playCardIndex2=j;
					break;
				}
			}
			break;
		default:
			break;
		}
		confirmed=false;
		sx=0;
		cancelState=0;
		soleLevel=0;
		upperLevel=0;
		// cardType is cleared only when a move was made. This test must come before moveCount is
		// zeroed.
		if(moveCount!=0){
			cardType=0;
		}
		moveCount=0;

		// Empties the three candidate slots. -1 means no card, and calCard and the auto pickers
		// skip such slots.
		for(int i=0;i<3;i++){
			candidateTypes [i]=-1;
			slotFlags[i]=0;
		}	
	}
	/**************************************
    * update Game
    **************************************/
	
	public void updateStep(){
		// menuTimer drives the turn. 0 waits, then picks a card and moves to 1. 1 draws the UI. 2
		// waits, then advances. 3 routes on moveCount. 4 dispatches and moves to 5. 5 plays. 10
		// waits for the animation, then returns to 3.
		switch(menuTimer){
		case 0:
			switch(subStep){
			case 0:
				stepTicks++;
				// stepTicks counts 1 to 11, so the pick happens on the twelfth frame. stepTicks is
				// reset only by the step that uses it.
				if(stepTicks>10){
					subStep=1;
				}
				break;
			case 1:
				soleLevel=0;
				upperLevel=0;
				confirmed=false;
				
				cardType=pickCardType();

				menuTimer=1;
				stepTicks=0;
				subStep=0;
				break;
			default:
				break;
			}
			break;
		case 1:
			drawUI(cardType);
			break;
		case 2:
			switch(subStep){
			case 0:
				stepTicks++;
				if(stepTicks>10){
					subStep=1;
				}
				break;
			case 1:
				advanceAfterPick();
				subStep=0;
				stepTicks=0;
				break;
			default:
				break;
			}
			break;
		case 3:
			// A moveCount other than 0 or 2 leaves menuTimer at 3, so this state repeats.
			switch(moveCount){
			
			case 0:
				menuTimer=4;
				break;
			case 2:
				if(needAnalysis){
					calCard();
				}
				menuTimer=5;
				break;
			default:
				break;
			}
			
			break;
		case 4:
			dispatchPhase();			
			menuTimer=5;
			break;
		case 5:
			tryPlayCard();
			// playCard is cleared every frame, right after the play attempt reads it.
			playCard=false;
			break;
		case 10:			
			switch(waitStep){
			case 0:
				waitTicks++;
				if(waitTicks>15){
					waitStep=1;
				}
				break;
			case 1:				
				if(!animating){
					menuTimer=3;
					waitTicks=0;
					waitStep=0;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
		
	public void tryPlayCard(){
		// A living level 9 unit deals a card. A unit at neither level 9 nor 20 advances and starts
		// an animation. Only the second move moves on to state 10 to wait for it.
		switch(moveCount){
		case 0://第一次
			if(rightUnits[selectedRight].level==9
				&&!rightUnits[selectedRight].dead){
				dealCard(1);						
				break;
			}
			if(rightUnits[selectedRight].level!=9
					&&rightUnits[selectedRight].level!=20){
				checked=false;
				advanceEntity(selectedRight);						
				animating=true;
			}
			break;
		case 2://第二次
			if(rightUnits[selectedRight].level==9
					&&!rightUnits[selectedRight].dead){
				dealCard(1);	//发牌				
			}else if(rightUnits[selectedRight].level!=9
					&&rightUnits[selectedRight].level!=20){
				checked=false;
				advanceEntity(selectedRight);					
				animating=true;
			}
			menuTimer=10;
			break;
		default:
			break;
		}
	}
	
	/**************************************
    * 选牌后进入下一步
    **************************************/
	public void advanceAfterPick(){
		switch(cardType){
		
		// Types 3 and 4 go back to state 0 for another pick and flag calCard to run.
		case 3:
		case 4:
			menuTimer=0;
			needAnalysis=true;
			break;			
		case 5:
			if(moveCount==0){
				if(attackMode!=0&&attackMode!=2){
					checked=true;
					menuTimer=3;
					break;
				}
				setGameState(-1);
				break;
			}
			phase=1;
			menuTimer=3;
			break;
		case 6:
			if(moveCount==0){
				setGameState(-1);
				break;
			}
			// Type 6 on a later move forces the second-move path.
			moveCount=2;
			menuTimer=3;
			break;
		default:
			switch(moveCount){
			
			case 0:
				menuTimer=3;
				checked=true;
				return;
			case 2://第二次
				menuTimer=3;
				needAnalysis=true;
				return;
			default:
				return;
			}
		}
	}
	/**************************************
    * 判断怪物选哪张牌hand
    **************************************/
	public void calCard(){
		int[] cal=new int[3];
		int[] playerCard1=new int[3];
		int[] newCard=new int[3];
		int[] cardHand={0,1,2};
		for(int i=0;i<3;i++){
			int[] cardHandCopy={0,1,2,3};
			for(int r=0;r<unitCount;r++){	
				rightUnits[r].ammo=0;
				rightUnits[r].ammo2=0;
				cardScores[r]=0;
				
				if(rightUnits[r].level==9&&!rightUnits[r].dead){
					rightUnits[r].ammo2=5;
				}
			}
			
			if(candidateTypes[i]!=-1){
			
				cardType=candidateTypes[i];
				analyzeCard();//分析出牌效果								
				
				// After sorting, cardScores[3] and cardHandCopy[3] are taken as the top score and
				// its unit, so unitCount must not exceed the four entries these arrays hold.
				sortByScore(cardScores,cardHandCopy);
				cal[i]=cardScores[3];
				playerCard1[i]=cardHandCopy[3];
				newCard[i]=candidateTypes[i];
			}else{
				// An empty slot scores -10, so it ranks below any real card that scores above -10.
				cal[i]=-10;
			}			
		}
		
		//对所有手牌进行分析,得到可打出最强的一张卡
		sortByScore(cal,cardHand);
		// The last entry after sorting is taken as the best, so sortByScore is expected to sort
		// ascending and move the index array in step with the scores.
		selectedRight=(byte)playerCard1[cardHand[2]];
		// A dead pick is redirected to its targetIndex. A level 20 pick is then replaced by the
		// first living unit not at level 20, and stays as it is if there is none.
		if(rightUnits[selectedRight].dead){
			selectedRight=(byte)rightUnits[selectedRight].targetIndex;
		}
		if(rightUnits[selectedRight].level==20){
			for(int r=0;r<unitCount;r++){	
				if(rightUnits[r].level!=20&&!rightUnits[r].dead){			
					selectedRight=(byte)r;
					break;
				}
			}
		}		
		cardType=(byte)newCard[cardHand[2]];
		// If several slots hold the chosen type, the lowest slot wins.
		for(byte r=0;r<3;r++){
			if(candidateTypes[r]==cardType){
				chosenIndex=r;
				playCard=true;
				break;
			}
		}	
	}
	
	/**************************************
    * 取消
    **************************************/
	public void handleCancel(){
		switch(cancelState){
		case 0:
			if(moveCount==0){
				setGameState(-1);
			}
			break;
		case 2:				
			menuTimer=0;
			break;
		default:
			break;
		}
	}
	
	/**************************************
    * 出牌判断
    **************************************/
	public void updateSelection(){
		if(attackMode!=0&&attackMode!=2||cardType==5){
		}
		switch(playSelect){
		case 0:
			dispatchMenu();
			break;
		case 1:
		case 2:
			autoPickCard();
			break;
		default:
			break;
		}		
		if(!animating){
			
		}
	}
	
	/**************************************
    * 通过对比选择目标卡牌
    **************************************/
	public void autoPickCard(){
		if(!animating){				
			chosenIndex=pickBestSlot();
			// cardType is set to the slot index here, not to the type stored in that slot.
			cardType=chosenIndex;
			analyzeCard();//分析出牌效果
			playCard=true;
		}
	}
	
	public void dispatchMenu(){
		switch(menuChoice){
		case 1:
			chooseAttackCard();
			break;
		case 2:
			autoPlayTwo();
			break;
		case 3:
			autoPlayThree();
			break;
		default:
			break;
		}
	}
	
	public void autoPlayTwo(){
		boolean A=false;
		for(int i=0;i<3;i++){			
			if(candidateTypes[i]==4){
				A=true;
			}
		}
		// Every non-empty slot overwrites cardType and chosenIndex, so the last non-empty slot
		// decides the play.
		for(int i=0;i<3;i++){				
			if(candidateTypes[i]!=-1){
				if(!animating){
					cardType=candidateTypes[i];
					analyzeCard();//分析出牌效果										
					chosenIndex=pickBestSlot();
					playCard=true;
				}
			}				
		}
	}
	
	public void autoPlayThree(){
		boolean A=false;
		for(int i=0;i<3;i++){			
			if(candidateTypes[i]==4){
				A=true;
			}
		}
		for(int i=0;i<3;i++){
			if(candidateTypes[i]!=-1){
				if(!animating){			
					cardType=candidateTypes[i];
					analyzeCard();//分析出牌效果									
					chosenIndex=pickBestSlot();						
					playCard=true;
				}
			}				
		}
	}
	
	/**************************************
    * 由怪物选择攻击牌
    **************************************/
	public void chooseAttackCard(){
		boolean A=false;		
		analyzeCard();
		for(byte i=0;i<3;i++){
			if(candidateTypes[i]==4){					
				A=true;
			}
		}
	
		// selectedRight ends as the last living level 9 unit. When several slots hold type 4, the
		// last one wins.
		for(byte i=0;i<3;i++){				
			if(candidateTypes[i]!=-1){
				if(attackMode!=0&&attackMode!=2){
					analyzeTargets();//分析目标角色
					chosenIndex=pickBestSlot();
					playCard=true;
				}else{
					for(byte r=0;r<unitCount;r++){	
						if(rightUnits[r].level==9&&!rightUnits[r].dead){			
							selectedRight=r;
						}
					}
					if(!animating){
						if(candidateTypes[i]==4){
							chosenIndex=i;
							playCard=true;
						}
						if(A==false){					
							analyzeCard();
							chosenIndex=pickBestSlot();
							playCard=true;
						}
					}
				}
			}
		}
	}
	
	public void updateSortOrder(){	
		int count=0;
		switch(phase){
		case -1:
			for(byte i=0;i<unitCount;i++){
				sortOrderLeft[i]=i;
			}	
			if(cardType==5&&moveCount==0){
				for(int j=0;j<unitCount;j++){
					if(leftUnits[j].level==20
							||leftUnits[j].dead||leftUnits[j].level==9){
						// 9 marks an unusable slot. Real entries are 0 to 3, so the marker never
						// collides with a unit index.
						sortOrderLeft[j]=9;
					}
				}
			}else{
				for(int j=0;j<unitCount;j++){
					if(leftUnits[j].level==20||leftUnits[j].dead){
						sortOrderLeft[j]=9;
					}
				}
			}
			if(candidateTypes[0]==5){
				for(byte i=0;i<unitCount;i++){
					if(leftUnits[i].level==20
							||leftUnits[i].dead||leftUnits[i].level==9){
						sortOrderLeft[i]=9;
					}
				}
				// Returns without sorting when the selected unit has just been excluded.
				if(sortOrderLeft[selectedLeft]==9){						
					return;
				}
			}
			sortOrder(sortOrderLeft);
			break;
		case 2:
			for(byte i=0;i<unitCount;i++){
				sortOrderRight[i]=i;
			}	
			
			if(cardType==5&&moveCount==0){
				for(int j=0;j<unitCount;j++){
					if(rightUnits[j].level==20
							||rightUnits[j].dead||rightUnits[j].level==9){
						sortOrderRight[j]=9;
					}
				}
			}else{
				for(int j=0;j<unitCount;j++){
					if(rightUnits[j].level==20||rightUnits[j].dead){
						sortOrderRight[j]=9;
					}
				}
			}
			
			if(candidateTypes[0]==5){
				// Marks every unit before the first eligible one as 9 and stops there. Units after
				// it keep their index.
				for(byte i=0;i<unitCount;i++){	
					if(rightUnits[i].level!=20
							&&!rightUnits[i].dead&&rightUnits[i].level!=9){
						selectedRight=i;
						break;
					}
					sortOrderRight[i]=9;
				}
			}
			sortOrder(sortOrderRight);
			break;					
		default:
			break;
		}
	}
	
	/**************************************
    * 选角，用于切换选定角色
    **************************************/
	public void moveCard(int dir){
		boolean A=true;
		// The order is rebuilt both before and after the cursor moves, so selection always uses
		// current unit states.
		updateSortOrder();
		switch(phase){
		case -1://玩家回合	
			if(A){
				System.out.println("sortMal[arryut]========="+(sortOrderLeft[playCardIndex]));
				System.out.println("malNo===================="+selectedLeft);	
				
				switch(dir){
				case -1:
					playCardIndex--;	
					
					// Moving left past 0 wraps to the last usable entry.
					if(playCardIndex<0){
						for(int j=unitCount-1;j>-1;j--){											
							if(sortOrderLeft[j]!=9){
								playCardIndex=(byte)j;
								break;
							}
						}				
					}
					//当前位置有效时选取
					if(sortOrderLeft[playCardIndex]!=9){
						selectedLeft=(byte)sortOrderLeft[playCardIndex];
					}					
					break;
				case 1:			
					playCardIndex++;
					//越界或当前位置无效时复位
					if(playCardIndex>maxHand-1
						||sortOrderLeft[playCardIndex]==9){
						playCardIndex=0;						
					}					
					if(sortOrderLeft[playCardIndex]==9){
						selectedLeft=0;						
						break;
					}
					selectedLeft=(byte)sortOrderLeft[playCardIndex];
					break;
				default:
					break;
				}
				
			}
			break;
		case 2://怪物回合
			if(candidateTypes[0]==5){
				for(byte r=0;r<unitCount;r++){	
					if(rightUnits[r].level!=20
							&&!rightUnits[r].dead&&rightUnits[r].level!=9){			
						selectedRight=r;						
					}else{
						// One ineligible unit turns off cursor movement. selectedRight ends as the
						// last eligible unit.
						A=false;
					}
				}
			}
			
			if(A){
				switch(dir){
				case -1:
					playCardIndex2--;
					if(playCardIndex2<0){
						for(int j=unitCount-1;j>-1;j--){											
							if(sortOrderRight[j]!=9){
								playCardIndex2=(byte)j;
								break;
							}
						}				
					}
					//当前位置有效时选取
					if(sortOrderRight[playCardIndex2]!=9){
						selectedRight=(byte)sortOrderRight[playCardIndex2];
					}					
					break;
				case 1:
					playCardIndex2++;
					if(playCardIndex2>maxHand-1
							||sortOrderRight[playCardIndex2]==9){
						playCardIndex2=0;						
					}						
					if(sortOrderRight[playCardIndex2]==9){
						selectedRight=0;						
						break;
					}
					selectedRight=(byte)sortOrderRight[playCardIndex2];
					break;
				default:
					break;
				}				
			}						
			break;				
		default:
			break;
		}
		
		updateSortOrder();
	}
	/**************************************
    * 选角光标
    **************************************/
	public void drawCursor(){
		int x=0,y=0;
		int i=0;
		switch(phase){
		case -1:
			if(selectedLeft!=9){
				x=centerX+leftUnits[selectedLeft].byteCount-5;
				y=centerY+leftUnits[selectedLeft].health-50;
			}
			
			// A living level 9 unit gets a fixed cursor spot instead of one taken from its own
			// position.
			if(leftUnits[selectedLeft].level==9&&!leftUnits[selectedLeft].dead){
				x=centerX-108;
				y=centerY+90;				
			}
						
			// evaRound2 cycles through 0 to 5. Values 2, 3 and 4 draw the second arrow frame at
			// source x 15, so the arrow alternates every three frames. Both sides share this
			// counter.
			if(evaRound2>1&&evaRound2<5){
				i=1;
			}
			evaRound2++;
			if(evaRound2>5){
				evaRound2=0;
			}
			
			drawAnchoredImage(arrowImage2,x,y,i*15,0,15,20,graphics,20);
			break;
		case 2://怪物
			x=centerX+rightUnits[selectedRight].byteCount-5;
			y=centerY+rightUnits[selectedRight].health-50;
		
			if(rightUnits[selectedRight].level==9
					&&!rightUnits[selectedRight].dead){
				x=centerX+74;
				y=centerY+90;
			}
			i=0;	
			
			if(evaRound2>1&&evaRound2<5){
				i=1;
			}
			evaRound2++;
			if(evaRound2>5){
				evaRound2=0;
			}
			
			drawAnchoredImage(arrowImage2,x,y,i*15,0,15,20,graphics,20);
			break;
		default:
			break;
		}
	}
	
	
	/**************************************
    * 进度条
    **************************************/
	public byte progressToHint(){
		int sx=-1;
		int sy=-1;
		int monster=76;
		int x = centerX - monster / 2;
		int y = centerY+100;
		// barOffset moves 10 per call and wraps by 76. For example, 70 becomes 80, which wraps to
		// 4. The dark fill then covers the bar from the offset to the end.
		barOffset+=10;
		if(barOffset>monster){
			barOffset -= monster;
		}
		graphics.setColor(0);
		graphics.fillRect(x, y, 80, 12);
		graphics.drawImage(barImage, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(28,28,32);
		graphics.fillRect(x + 2+barOffset, y + 2, monster-barOffset , 8);	

		// sy is never changed, so this always returns -1.
		return (byte)sy;
	}
	
	/**************************************
    * 对话框
    **************************************/
	public void drawDialogA(){
		int x0 = centerX - 44;
		int y0 = centerY-27;
		int x1 = 0;
		int y1 = 0;
		Image image=baseCharImages[0];
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0 + 2, y0 + 2, 88, 54);
		graphics.setColor(73,73,85);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(53,53,60);
		graphics.fillRect(x0 + 3, y0 + 3, 82, 48);
		dialogTicks++;
		if(dialogTicks>20){
			boolean flag=true;
		}
	}
	
	/**************************************
    * 对话框
    **************************************/
	public void drawDialogB(){
		int x0 = centerX - 44;
		int y0 = centerY-70;
		boolean flag=true;
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0 + 2, y0 + 2, 88, 54);
		graphics.setColor(73,73,85);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(53,53,60);
		graphics.fillRect(x0 + 3, y0 + 3, 82, 48);
		
		blinkPhase++;
		if(blinkPhase>6){
			blinkPhase = 0;
		}
		// blinkPhase cycles through 0 to 6, and only 5 and 6 pass this test.
		if(blinkPhase/5%2>0){
			flag=false;
		}		
		graphics.drawImage(buttonImage, x0+20, y0+5, Graphics.LEFT | Graphics.TOP);
	}
	public void drawTurnPanel(){
		int x0 = centerX - 44;
		int y0 = centerY-27;
		int x1 = 0;
		int y1 = 0;
		boolean flag=true;
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(x0 + 2, y0 + 2, 84, 50);		
		graphics.setColor(0);
		graphics.fillRect(x0 + 4, y0 + 4, 80, 46);
		if(stage==1){		
			graphics.drawImage(panelImage, x0 + 12, y0 + 20, Graphics.LEFT | Graphics.TOP);		
			graphics.drawImage(hintImage, x0 + 18, y0 + 44, Graphics.LEFT | Graphics.TOP);
			
			// Row 0 of the arrow strip is the player's arrow and row 14 is the other side's,
			// matching updateAnimation2.
			if(phase==-1){
				x1=0;y1=0;
				drawAnchoredImage(arrowImage3,x0+25,y0+10,x1,y1,20,14,graphics,20);
			}else if(phase==2){
				x1=0;y1=14;
				drawAnchoredImage(arrowImage3,x0+25,y0+10,x1,y1,20,14,graphics,20);
			}
		}
	}

	public void resetCounters(){			
		robExtra=0;
		robCount2=0;
		robCount=0;
		drawStage=0;
		subLabel=0;
		stage=0;
		forceDefend=0;
		cardCount2=0;
		difficulty=0;
		bagIndex=0;
	}
	
}
