package com.meltalix;

final class Enemy3 {
	final Level owner;
	int type;
	float y;
	int height;

	Enemy3(Level m_owner) {
		this.owner = m_owner;
	}

	final void setPosition(int m_type, float m_y) {
		this.type = m_type;
		this.y = m_y;
	}

	/**
	 * Only stages 1 and 2 spawn; other stages leave type and y as they were.
	 */
	final void spawn(float m_y) {
		switch (this.owner.stage) {
		case 1:
		case 2: {
			// Type is 1..4; odd types take the height of sprite 1, even types that of sprite 2.
			int m_type = Math.abs((GameView.random.nextInt() % 4)) + 1;
			switch (this.owner.stage) {
			case 1:
			case 2:
				switch (m_type) {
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
			// Placed above m_y by its full height plus up to 500 px, so its lower edge is at or
			// above m_y.
			this.setPosition(
					m_type,
					m_y
							- (this.height + GameView.random.nextFloat()
									* 500.0F));
			break;
		}
		
		}
	}
}
