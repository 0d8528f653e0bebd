package com.meltalix;

final class Enemy3 {
	final Level owner;
	int type;
	float y;
	int height;

	Enemy3(Level owner) {
		this.owner = owner;
	}

	final void setPosition(int type, float y) {
		this.type = type;
		this.y = y;
	}

	/**
	 * Only stages 1 and 2 spawn; other stages leave type and y as they were.
	 */
	final void spawn(float lowerY) {
		switch (this.owner.stage) {
		case 1:
		case 2: {
			// Type is 1..4; odd types take the height of sprite 1, even types that of sprite 2.
			int newType = Math.abs((GameView.random.nextInt() % 4)) + 1;
			switch (this.owner.stage) {
			case 1:
			case 2:
				switch (newType) {
				case 1:
				case 3:
					this.height = this.owner.sprites[1].getHeight();
					break;
				case 2:
				case 4:
					this.height = this.owner.sprites[2].getHeight();
					break;
				}
				break;
			}
			// Placed above lowerY by its full height plus up to 500 px, so its lower edge is at or
			// above lowerY.
			this.setPosition(
					newType,
					lowerY
							- (this.height + GameView.random.nextFloat()
									* 500.0F));
			break;
		}
		
		}
	}
}
