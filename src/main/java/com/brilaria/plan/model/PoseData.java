/*
 * Decodes one variable-layout binary record into fields of this object, and can merge an already
 * decoded record into another instance. readFrom first reads four 16-bit sizes, a kind, a fixed
 * byte header and four 32-bit flag words. It then reads each optional field in a fixed order, but
 * only where its flag bit is set, and skips padding so the first section starts at firstSize, the
 * second at secondSize and the record ends at totalSize. copyFrom uses the same bit layout to copy
 * fields from a source, leaving fields whose bits are clear as they were. Both methods also write
 * the kind and header into frame, plus the first two blocks and mode when their bits are set.
 * readFrom reports any failure by returning false rather than throwing.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;

/**
 * Quote record (protocol version 3 and up, HoldingEntry.applyPose) read from a binary stream.
 * Which optional fields are present is given by the bits of the four flag words.
 */
public final class PoseData
{
    /**
     * Filled by readFully, so each read takes exactly HEADER_SIZE bytes from the stream. Its
     * contents are then copied into frame.market.code, which must be at least this long or
     * arraycopy throws.
     */
    private byte[] header = new byte[Constants.HEADER_SIZE];      // header bytes
    /**
     * Four words give 128 presence bits. flags[0] covers the four blocks and the scalar fields
     * from mode to mass. flags[1] to flags[3] cover radius, height, tag and the twelve-level buy
     * and sell ladders. readFrom overwrites all four words from the stream, and copyFrom
     * overwrites them from the source before testing any bit.
     */
    public int[] flags   = new int[4];                            // presence bits of the optional fields
    
    /**
     * Each block is a fixed-size buffer read whole with readFully and counted at its constant
     * size. largeBlock is mirrored into frame.name and firstBlock into frame.code; the other two
     * blocks stay only here.
     */
    private byte[] largeBlock  = new byte[Constants.LARGE_BLOCK_SIZE];
	private byte[] firstBlock  = new byte[Constants.BLOCK_SIZE];
	private byte[] secondBlock = new byte[Constants.BLOCK_SIZE];
	private byte[] thirdBlock  = new byte[Constants.BLOCK_SIZE];
    public int sequence           = 0;
	private short mask            = 0;
	/**
	 * Read under flags[0] bit 0x400. When it equals 1 after a read, readFrom sets the presence
	 * bits of every field from sequence on. It is not reset at the start of readFrom, so a record
	 * without bit 0x400 keeps the previous record's value, and the flag expansion can run again.
	 */
	private byte fillAll          = 0;
    /**
     * Starts at 1 rather than 0, and keeps that value until a record with flags[0] bit 0x800
     * supplies one.
     */
    public byte level             = 1;
    public float lastPrice        = 0.0f;
    public float openPrice        = 0.0f;
    public float maxPrice         = 0.0f;
    public float minPrice         = 0.0f;
    public float averagePrice     = 0.0f;
    public float prevSettle       = 0.0f;
    public float preClose         = 0.0f;
    public float volumeRatio      = 0.0f;
    public long volume            = 0L;
    public long currentVolume     = 0L;
    public float holdVolume       = 0.0f;
    public long innerTray         = 0L;
    public long totalAmount       = 0L;
    public long yesterdayHold     = 0L;
    public float speed            = 0.0f;
    public float accel            = 0.0f;
    public float damping          = 0.0f;
	private float tension         = 0.0f;
	private float friction        = 0.0f;
	private float mass            = 0.0f;
	private float radius          = 0.0f;
	private float height          = 0.0f;
	private byte tag              = 0;
    
	/**
	 * Both ladders have twelve slots that the constructor fills. readFrom and copyFrom only write
	 * the price, volume and index of the existing entries, so a Keyframe reference taken earlier
	 * still sees later updates.
	 */
	public Keyframe[] buyLevels	    =	new Keyframe[12];
	public Keyframe[] sellLevels	= 	new Keyframe[12];
    
    /**
     * Read as signed 16-bit values. The padding arithmetic in readFrom treats totalSize, firstSize
     * and secondSize as byte offsets from the start of the record, header included.
     */
    public short totalSize;
    private short firstSize, secondSize;
    public  short index;
    private short kind;
    public  int value;
    private int attr;
    private byte mode;
    
    /**
     * readFrom starts it at firstSize on each call and sets it to secondSize later, so the padding
     * does not depend on the value it held on entry.
     */
    private int cursor         = 0;            // bytes consumed so far

	/**
	 * Receives the kind, header, the first two blocks and mode as they are read or copied. Nothing
	 * else in frame is written by this code.
	 */
	public KLine frame  = new KLine();
    private int lodMin     = 5;
    private int lodMax     = 5;
    
    /** Constructor */
    public PoseData () {
        // Every ladder slot gets an object here, so readFrom and copyFrom can write into
        // buyLevels[i] and sellLevels[i] without null checks.
        for (int i=0; i<buyLevels.length; i++) {
            buyLevels[i] = new Keyframe();
        }
        for (int i=0; i<sellLevels.length; i++) {
            sellLevels[i] = new Keyframe();
        }
    }
    
   /**
	 * Copies the header and flags of another instance, then every field whose bit is set in the copied flags.
	 */
	public final void copyFrom(PoseData poseData) {
		// Sizes and kind are copied without any bit test. Every bit test below reads this.flags
		// after it has been overwritten with the source's flags, so it tests the source's presence
		// bits. A field whose bit is clear keeps this instance's old value, which makes the copy a
		// merge rather than a full overwrite.
		totalSize = poseData.totalSize;
		firstSize = poseData.firstSize;
		kind = poseData.kind;
		
		// header
		System.arraycopy(poseData.header, 0, 
                this.header, 0, poseData.header.length);
		// flags
		System.arraycopy(poseData.flags, 0, 
                this.flags, 0, poseData.flags.length);
		
		// kind and header are assigned above before being pushed into frame. Reversing that order
		// would put this instance's old kind and header into frame.market.
		this.frame.market.marketId     = this.kind;
		System.arraycopy(this.header, 0, this.frame.market.code, 0, this.header.length);
		// largeBlock
		if ((flags[0] & 0x1) == 0x1) {
			// The whole buffer is copied by the source's length, so both buffers must have the
			// same size; here both come from the same constant.
			System.arraycopy(poseData.largeBlock, 0, 
	                this.largeBlock, 0, poseData.largeBlock.length);			
			System.arraycopy(this.largeBlock, 0, this.frame.name, 0, this.largeBlock.length);
		}
		// firstBlock
		if ((flags[0] & 0x2) == 0x2) {
			System.arraycopy(poseData.firstBlock, 0, 
	                this.firstBlock, 0, poseData.firstBlock.length);			
			System.arraycopy(this.firstBlock, 0, this.frame.code, 0, this.firstBlock.length);
		}
		// secondBlock
		if ((flags[0] & 0x4) == 0x4) {
			System.arraycopy(poseData.secondBlock, 0, 
	                this.secondBlock, 0, poseData.secondBlock.length);			
		}
		// thirdBlock
		if ((flags[0] & 0x8) == 0x8) {
			System.arraycopy(poseData.thirdBlock, 0, 
	                this.thirdBlock, 0, poseData.thirdBlock.length);			
		}
		// mode
		if ((flags[0] & 0x10) == 0x10) {
			// With bit 0x10 clear, neither mode nor frame.decimals is touched and both keep their
			// previous values.
			this.mode = poseData.mode;
			this.frame.decimals      = this.mode;
		}
		// attr
		if ((flags[0] & 0x20) == 0x20) {
			this.attr = poseData.attr;
		}
		// value
		if ((flags[0] & 0x40) == 0x40) {
			this.value = poseData.value;
		}
		// index
		if ((flags[0] & 0x80) == 0x80) {
			this.index = poseData.index;
		}
		// sequence
		if ((flags[0] & 0x100) == 0x100) {
			this.sequence = poseData.sequence;
		}
		// mask
		if ((flags[0] & 0x200) == 0x200) {
			this.mask = poseData.mask;
		}
		// fillAll
		if ((flags[0] & 0x400) == 0x400) {
			this.fillAll = poseData.fillAll;
		}
		// level
		if ((flags[0] & 0x800) == 0x800) {
			this.level = poseData.level;
		}
		// lastPrice
		if ((flags[0] & 0x1000) == 0x1000) {
			this.lastPrice = poseData.lastPrice;
		}
		// openPrice
		if ((flags[0] & 0x2000) == 0x2000) {
			this.openPrice = poseData.openPrice;
		}
		// maxPrice
		if ((flags[0] & 0x4000) == 0x4000) {
			this.maxPrice = poseData.maxPrice;
		}
		// minPrice
		if ((flags[0] & 0x8000) == 0x8000) {
			this.minPrice = poseData.minPrice;
		}
		// averagePrice
		if ((flags[0] & 0x10000) == 0x10000) {
			this.averagePrice = poseData.averagePrice;
		}
		// prevSettle
		if ((flags[0] & 0x20000) == 0x20000) {
			this.prevSettle = poseData.prevSettle;
		}
		// preClose
		if ((flags[0] & 0x40000) == 0x40000) {
			this.preClose = poseData.preClose;
		}
		// volumeRatio
		if ((flags[0] & 0x80000) == 0x80000) {
			this.volumeRatio = poseData.volumeRatio;
		}
		// volume
		if ((flags[0] & 0x100000) == 0x100000) {
			this.volume = poseData.volume;
		}
		// currentVolume
		if ((flags[0] & 0x200000) == 0x200000) {
			this.currentVolume = poseData.currentVolume;
		}
		// holdVolume
		if ((flags[0] & 0x400000) == 0x400000) {
			this.holdVolume = poseData.holdVolume;
		}
		// innerTray
		if ((flags[0] & 0x800000) == 0x800000) {
			this.innerTray = poseData.innerTray;
		}		
		// totalAmount
		if ((flags[0] & 0x1000000) == 0x1000000) {
			this.totalAmount = poseData.totalAmount;
		}
		// yesterdayHold
		if ((flags[0] & 0x2000000) == 0x2000000) {
			this.yesterdayHold = poseData.yesterdayHold;
		}
		// speed
		if ((flags[0] & 0x4000000) == 0x4000000) {
			this.speed = poseData.speed;
		}
		// accel
		if ((flags[0] & 0x8000000) == 0x8000000) {
			this.accel = poseData.accel;
		}
		// damping
		if ((flags[0] & 0x10000000) == 0x10000000) {
			this.damping = poseData.damping;
		}
		// tension
		if ((flags[0] & 0x20000000) == 0x20000000) {
				this.tension = poseData.tension;
		}
		// friction
		if ((flags[0] & 0x40000000) == 0x40000000) {
					this.friction = poseData.friction;
		}	
		// mass
		if ((flags[0] & 0x80000000) == 0x80000000) {
			// 0x80000000 is the int Integer.MIN_VALUE, so the mask isolates bit 31, and the
			// equality holds exactly when that bit is set, even though the value is negative.
			this.mass = poseData.mass;
		}	
        
		// radius
		if ((flags[1] & 0x1) == 0x1) {
			// Bits 0 to 2 of flags[1] carry radius, height and tag, which is why the buy prices
			// start at bit 3.
			this.radius = poseData.radius;
		}
		// height
		if ((flags[1] & 0x2) == 0x2) {
			this.height = poseData.height;
		}
		// tag
		if ((flags[1] & 0x4) == 0x4) {
			this.tag = poseData.tag;
		}
		
		// buyLevels
		// value
		if ((flags[1] & 0x8) == 0x8) {
			// buyLevels[i].price uses flags[1] bit 3+i. For example, i = 11 gives 1 << 14 =
			// 0x4000.
			this.buyLevels[0].price = poseData.buyLevels[0].price;
		}
		if ((flags[1] & 0x10) == 0x10) {
			this.buyLevels[1].price = poseData.buyLevels[1].price;
		}
		if ((flags[1] & 0x20) == 0x20) {
			this.buyLevels[2].price = poseData.buyLevels[2].price;
		}
		if ((flags[1] & 0x40) == 0x40) {
			this.buyLevels[3].price = poseData.buyLevels[3].price;
		}
		if ((flags[1] & 0x80) == 0x80) {
			this.buyLevels[4].price = poseData.buyLevels[4].price;
		}
		if ((flags[1] & 0x100) == 0x100) {
			this.buyLevels[5].price = poseData.buyLevels[5].price;
		}
		if ((flags[1] & 0x200) == 0x200) {
			this.buyLevels[6].price = poseData.buyLevels[6].price;
		}
		if ((flags[1] & 0x400) == 0x400) {
			this.buyLevels[7].price = poseData.buyLevels[7].price;
		}
		if ((flags[1] & 0x800) == 0x800) {
			this.buyLevels[8].price = poseData.buyLevels[8].price;
		}
		if ((flags[1] & 0x1000) == 0x1000) {
			this.buyLevels[9].price = poseData.buyLevels[9].price;
		}
		if ((flags[1] & 0x2000) == 0x2000) {
			this.buyLevels[10].price = poseData.buyLevels[10].price;
		}
		if ((flags[1] & 0x4000) == 0x4000) {
			this.buyLevels[11].price = poseData.buyLevels[11].price;
		}
		// time
		if ((flags[1] & 0x8000) == 0x8000) {
			// buyLevels[i].volume uses flags[1] bit 15+i, from 0x8000 for i = 0 to 0x4000000 for
			// i = 11.
			this.buyLevels[0].volume = poseData.buyLevels[0].volume;
		}
		if ((flags[1] & 0x10000) == 0x10000) {
			this.buyLevels[1].volume = poseData.buyLevels[1].volume;
		}
		if ((flags[1] & 0x20000) == 0x20000) {
			this.buyLevels[2].volume = poseData.buyLevels[2].volume;
		}
		if ((flags[1] & 0x40000) == 0x40000) {
			this.buyLevels[3].volume = poseData.buyLevels[3].volume;
		}
		if ((flags[1] & 0x80000) == 0x80000) {
			this.buyLevels[4].volume = poseData.buyLevels[4].volume;
		}
		if ((flags[1] & 0x100000) == 0x100000) {
			this.buyLevels[5].volume = poseData.buyLevels[5].volume;
		}
		if ((flags[1] & 0x200000) == 0x200000) {
			this.buyLevels[6].volume = poseData.buyLevels[6].volume;
		}
		if ((flags[1] & 0x400000) == 0x400000) {
			this.buyLevels[7].volume = poseData.buyLevels[7].volume;
		}
		if ((flags[1] & 0x800000) == 0x800000) {
			this.buyLevels[8].volume = poseData.buyLevels[8].volume;
		}
		if ((flags[1] & 0x1000000) == 0x1000000) {
			this.buyLevels[9].volume = poseData.buyLevels[9].volume;
		}
		if ((flags[1] & 0x2000000) == 0x2000000) {
			this.buyLevels[10].volume = poseData.buyLevels[10].volume;
		}
		if ((flags[1] & 0x4000000) == 0x4000000) {
			this.buyLevels[11].volume = poseData.buyLevels[11].volume;
		}
		// index
		if ((flags[1] & 0x8000000) == 0x8000000) {
			// buyLevels[0..4].index use flags[1] bits 27 to 31. The remaining seven indices
			// continue in flags[2].
			this.buyLevels[0].index = poseData.buyLevels[0].index;
		}
		if ((flags[1] & 0x10000000) == 0x10000000) {
			this.buyLevels[1].index = poseData.buyLevels[1].index;
		}
		if ((flags[1] & 0x20000000) == 0x20000000) {
			this.buyLevels[2].index = poseData.buyLevels[2].index;
		}
		// bits 30 and 31 of flags[1] follow bits 27 to 29
		if ((flags[1] & 0x40000000) == 0x40000000) {
			this.buyLevels[3].index = poseData.buyLevels[3].index;
		}
		if ((flags[1] & 0x80000000) == 0x80000000) {
			this.buyLevels[4].index = poseData.buyLevels[4].index;
		}
		// The buy indices roll over here: buyLevels[i].index for i from 5 to 11 uses flags[2] bit
		// i - 5. For example, i = 8 gives bit 3, mask 0x8.
		if ((flags[2] & 0x1) == 0x1) {
			this.buyLevels[5].index = poseData.buyLevels[5].index;
		}
		if ((flags[2] & 0x2) == 0x2) {
			this.buyLevels[6].index = poseData.buyLevels[6].index;
		}
		if ((flags[2] & 0x4) == 0x4) {
			this.buyLevels[7].index = poseData.buyLevels[7].index;
		}
		if ((flags[2] & 0x8) == 0x8) {
			this.buyLevels[8].index = poseData.buyLevels[8].index;
		}
		if ((flags[2] & 0x10) == 0x10) {
			this.buyLevels[9].index = poseData.buyLevels[9].index;
		}
		if ((flags[2] & 0x20) == 0x20) {
			this.buyLevels[10].index = poseData.buyLevels[10].index;
		}
		if ((flags[2] & 0x40) == 0x40) {
			this.buyLevels[11].index = poseData.buyLevels[11].index;
		}
		
		// sellLevels		
		// value
		if ((flags[2] & 0x80) == 0x80) {
			// sellLevels[i].price uses flags[2] bit 7+i, and sellLevels[i].volume uses bit
			// 19+i.
			this.sellLevels[0].price = poseData.sellLevels[0].price;
		}
		if ((flags[2] & 0x100) == 0x100) {
			this.sellLevels[1].price = poseData.sellLevels[1].price;
		}
		if ((flags[2] & 0x200) == 0x200) {
			this.sellLevels[2].price = poseData.sellLevels[2].price;
		}
		if ((flags[2] & 0x400) == 0x400) {
			this.sellLevels[3].price = poseData.sellLevels[3].price;
		}
		if ((flags[2] & 0x800) == 0x800) {
			this.sellLevels[4].price = poseData.sellLevels[4].price;
		}
		if ((flags[2] & 0x1000) == 0x1000) {
			this.sellLevels[5].price = poseData.sellLevels[5].price;
		}
		if ((flags[2] & 0x2000) == 0x2000) {
			this.sellLevels[6].price = poseData.sellLevels[6].price;
		}
		if ((flags[2] & 0x4000) == 0x4000) {
			this.sellLevels[7].price = poseData.sellLevels[7].price;
		}
		if ((flags[2] & 0x8000) == 0x8000) {
			this.sellLevels[8].price = poseData.sellLevels[8].price;
		}
		if ((flags[2] & 0x10000) == 0x10000) {
			this.sellLevels[9].price = poseData.sellLevels[9].price;
		}
		if ((flags[2] & 0x20000) == 0x20000) {
			this.sellLevels[10].price = poseData.sellLevels[10].price;
		}
		if ((flags[2] & 0x40000) == 0x40000) {
			this.sellLevels[11].price = poseData.sellLevels[11].price;
		}	
		// time
		if ((flags[2] & 0x80000) == 0x80000) {
			this.sellLevels[0].volume = poseData.sellLevels[0].volume;
		}	
		if ((flags[2] & 0x100000) == 0x100000) {
			this.sellLevels[1].volume = poseData.sellLevels[1].volume;
		}
		if ((flags[2] & 0x200000) == 0x200000) {
			this.sellLevels[2].volume = poseData.sellLevels[2].volume;
		}
		if ((flags[2] & 0x400000) == 0x400000) {
			this.sellLevels[3].volume = poseData.sellLevels[3].volume;
		}	
		if ((flags[2] & 0x800000) == 0x800000) {
			this.sellLevels[4].volume = poseData.sellLevels[4].volume;
		}			
		if ((flags[2] & 0x1000000) == 0x1000000) {
			this.sellLevels[5].volume = poseData.sellLevels[5].volume;
		}
		if ((flags[2] & 0x2000000) == 0x2000000) {
			this.sellLevels[6].volume = poseData.sellLevels[6].volume;
		}
		if ((flags[2] & 0x4000000) == 0x4000000) {
			this.sellLevels[7].volume = poseData.sellLevels[7].volume;
		}	
		if ((flags[2] & 0x8000000) == 0x8000000) {
			this.sellLevels[8].volume = poseData.sellLevels[8].volume;
		}	
		if ((flags[2] & 0x10000000) == 0x10000000) {
			this.sellLevels[9].volume = poseData.sellLevels[9].volume;
		}		
		if ((flags[2] & 0x20000000) == 0x20000000) {
			this.sellLevels[10].volume = poseData.sellLevels[10].volume;
		}	
		if ((flags[2] & 0x40000000) == 0x40000000) {
			this.sellLevels[11].volume = poseData.sellLevels[11].volume;
		}
		// index
		if ((flags[2] & 0x80000000) == 0x80000000) {
			this.sellLevels[0].index = poseData.sellLevels[0].index;
		}
		// sellLevels[1..11].index use flags[3] bits 0 to 10. Only index 0 sits in flags[2] bit
		// 31.
		if ((flags[3] & 0x1) == 0x1) {
			// For example, sellLevels[7].index tests bit 6 of flags[3], mask 0x40, and
			// sellLevels[11].index tests bit 10, mask 0x400.
			this.sellLevels[1].index = poseData.sellLevels[1].index;
		}
		if ((flags[3] & 0x2) == 0x2) {
			this.sellLevels[2].index = poseData.sellLevels[2].index;
		}
		if ((flags[3] & 0x4) == 0x4) {
			this.sellLevels[3].index = poseData.sellLevels[3].index;
		}		
		if ((flags[3] & 0x8) == 0x8) {
			this.sellLevels[4].index = poseData.sellLevels[4].index;
		}
		if ((flags[3] & 0x10) == 0x10) {
			this.sellLevels[5].index = poseData.sellLevels[5].index;
		}
		if ((flags[3] & 0x20) == 0x20) {
			this.sellLevels[6].index = poseData.sellLevels[6].index;
		}
		if ((flags[3] & 0x40) == 0x40) {
			this.sellLevels[7].index = poseData.sellLevels[7].index;
		}
		if ((flags[3] & 0x80) == 0x80) {
			this.sellLevels[8].index = poseData.sellLevels[8].index;
		}
		if ((flags[3] & 0x100) == 0x100) {
			this.sellLevels[9].index = poseData.sellLevels[9].index;
		}
		if ((flags[3] & 0x200) == 0x200) {
			this.sellLevels[10].index = poseData.sellLevels[10].index;
		}
		if ((flags[3] & 0x400) == 0x400) {
			this.sellLevels[11].index = poseData.sellLevels[11].index;
		}
	}
	
	/**
	 * Reads a pose record from the stream.
	 * Each optional field is read only when its bit is set in the flags; the cursor counts the bytes
	 * consumed so that padding up to secondSize and totalSize can be skipped.
	 * @param bis data stream
	 * @return <code>boolean</code> success of reading
	 */
	public final boolean readFrom(DataInputStream bis) {
		// result stays true unless the catch block runs. Fields assigned before a failure keep
		// their new values, so a false return can leave a half-updated record and a stream stopped
		// part-way through it.
		boolean result = true;
		try {
			// One decoder serves every 4-byte numeric field. Each field calls set and then reads
			// asFloat or asLong straight away, so each set must stay paired with the read that
			// follows it.
			BitDecoder bd = new BitDecoder();
			// header bytes + four shorts + four flag ints
			int offset = (
					Constants.HEADER_SIZE + 
					8 + 
					16);
			// reading header of the record
			this.totalSize  = bis.readShort();
			// DataInputStream reads these shorts big-endian. The order totalSize, firstSize,
			// secondSize, kind, header is the wire layout, so reordering these reads would shift
			// how every later byte is read.
			this.firstSize  = bis.readShort();
			this.secondSize = bis.readShort();
			this.kind		= bis.readShort();
			bis.readFully(this.header);
			// frame is updated as soon as the header is in, before any flag is read. A record that
			// later fails part-way has therefore already changed frame.market.
			this.frame.market.marketId     = this.kind;
			System.arraycopy(this.header, 0, this.frame.market.code, 0, this.header.length);
			// read bitmask[32bit * 4]
			for (int i=0; i < 4; i++) {
				// All four words are always read. A word of zero simply means none of its fields
				// follow.
				this.flags[i] = bis.readInt();
			}		
			// skip padding up to firstSize
			int pad = this.firstSize;
			// pad is the gap between the end of the fixed part and the declared start of the first
			// section. For example, firstSize = HEADER_SIZE + 27 gives pad 3, so three bytes are
			// discarded. If firstSize is at or below HEADER_SIZE + 24, pad is zero or negative and
			// the loop skips nothing.
			pad -= (offset);
			for (int i=0; i < pad; i++) {
				bis.readByte();
			}
			// cursor
			this.cursor = this.firstSize;
			// largeBlock
			if ((flags[0] & 0x1) == 0x1) {
				// From here the cursor is an offset within the record. It starts at firstSize, not
				// at the bytes actually consumed, and each field adds its wire size: a block adds
				// its constant size, an int 4, a short 2 and a byte 1.
				bis.readFully(this.largeBlock);			
				this.cursor += Constants.LARGE_BLOCK_SIZE;				
				System.arraycopy(this.largeBlock, 0, this.frame.name, 0, this.largeBlock.length);
			}
			// firstBlock
			if ((flags[0] & 0x2) == 0x2) {
				bis.readFully(this.firstBlock);
				this.cursor += Constants.BLOCK_SIZE;
				System.arraycopy(this.firstBlock, 0, this.frame.code, 0, this.firstBlock.length);
			}
			// secondBlock
			if ((flags[0] & 0x4) == 0x4) {
				bis.readFully(this.secondBlock);
				this.cursor += Constants.BLOCK_SIZE;
			}
			// thirdBlock
			if ((flags[0] & 0x8) == 0x8) {
				bis.readFully(this.thirdBlock);
				this.cursor += Constants.BLOCK_SIZE;
			}
			// mode
			if ((flags[0] & 0x10) == 0x10) {
				// mode is a single byte, so the cursor grows by 1.
				this.mode = bis.readByte();
				this.frame.decimals      = this.mode;
				this.cursor++;
			}
			// attr
			if ((flags[0] & 0x20) == 0x20) {
				this.attr = bis.readInt();
				this.cursor += 4;
			}
			// value
			if ((flags[0] & 0x40) == 0x40) {
				this.value = bis.readInt();
				this.cursor += 4;
			}
			// index
			if ((flags[0] & 0x80) == 0x80) {
				this.index = bis.readShort();
				this.cursor += 2;
			}
			// skip padding up to secondSize
			pad = this.secondSize;
			// For example, with firstSize 40 and only the mode and attr bits set, the cursor
			// reaches 40 + 1 + 4 = 45, so a secondSize of 48 skips 3 bytes. If the first section
			// ran past secondSize, pad is negative and nothing is skipped.
			pad = (pad - this.cursor);
			for (int i=0; i < pad; i++) {
				bis.readByte();
			}
			// Setting the cursor to secondSize, rather than keeping the computed value, makes
			// later offsets count from the declared start of the second section even when the
			// first section overran it.
			this.cursor = this.secondSize;	
			// sequence
			if ((flags[0] & 0x100) == 0x100) {
				// The fields carry no tags on the wire, so reads must follow the bit order from
				// 0x100 upward. Swapping any two reads would misread every field after them.
				this.sequence = bis.readInt();
				this.cursor += 4;
			}	
			// mask	
			if ((flags[0] & 0x200) == 0x200) {
				this.mask = bis.readShort();
				this.cursor += 2;
			}				
			// fillAll
			if ((flags[0] & 0x400) == 0x400) {
				// fillAll is only stored here. Its effect on the flags is applied after every
				// field has been read, so it never changes which bytes are consumed.
				this.fillAll = bis.readByte();
				this.cursor++;
			}	
			// level
			if ((flags[0] & 0x800) == 0x800) {
				this.level = bis.readByte();
				this.cursor++;
			}			
			// lastPrice
			if ((flags[0] & 0x1000) == 0x1000) {
				// Prices arrive as raw 32-bit ints and are turned into floats by the decoder, not
				// by readFloat. Each one takes 4 bytes of input.
				bd.set(bis.readInt());
                this.lastPrice = bd.asFloat();				
				this.cursor += 4;
			}	
			// openPrice
			if ((flags[0] & 0x2000) == 0x2000) {
				bd.set(bis.readInt());
                this.openPrice = bd.asFloat();
				this.cursor += 4;
			}	
			// maxPrice
			if ((flags[0] & 0x4000) == 0x4000) {
				bd.set(bis.readInt());
                this.maxPrice = bd.asFloat();
				this.cursor += 4;
			}	
			// minPrice
			if ((flags[0] & 0x8000) == 0x8000) {
				bd.set(bis.readInt());
                this.minPrice = bd.asFloat();
				this.cursor += 4;
			}
			// averagePrice
			if ((flags[0] & 0x10000) == 0x10000) {
				bd.set(bis.readInt());
                this.averagePrice = bd.asFloat();
				this.cursor += 4;
			}
			// prevSettle
			if ((flags[0] & 0x20000) == 0x20000) {
				bd.set(bis.readInt());
                this.prevSettle = bd.asFloat();
				this.cursor += 4;
			}
			// preClose
			if ((flags[0] & 0x40000) == 0x40000) {
				bd.set(bis.readInt());
                this.preClose = bd.asFloat();
				this.cursor += 4;
			}
			// volumeRatio
			if ((flags[0] & 0x80000) == 0x80000) {
				bd.set(bis.readInt());
                this.volumeRatio = bd.asFloat();
				this.cursor += 4;
			}
			// volume
			if ((flags[0] & 0x100000) == 0x100000) {
				// volume is held as a long, but like every asLong field here it comes from a
				// single 4-byte int, so the cursor still advances by 4.
				bd.set(bis.readInt());
                this.volume = bd.asLong();
				this.cursor += 4;
			}
			// currentVolume
			if ((flags[0] & 0x200000) == 0x200000) {
				bd.set(bis.readInt());
                this.currentVolume = bd.asLong();
				this.cursor += 4;
			}
			// holdVolume
			if ((flags[0] & 0x400000) == 0x400000) {
				bd.set(bis.readInt());
                this.holdVolume = bd.asFloat();
				this.cursor += 4;
			}
			// innerTray
			if ((flags[0] & 0x800000) == 0x800000) {
				bd.set(bis.readInt());
                this.innerTray = bd.asLong();
				this.cursor += 4;
			}
			// totalAmount
			if ((flags[0] & 0x1000000) == 0x1000000) {
				bd.set(bis.readInt());
                this.totalAmount = bd.asLong();
				this.cursor += 4;
			}
			// yesterdayHold
			if ((flags[0] & 0x2000000) == 0x2000000) {
				bd.set(bis.readInt());
                this.yesterdayHold = bd.asLong();
				this.cursor += 4;
			}
			// speed
			if ((flags[0] & 0x4000000) == 0x4000000) {
				bd.set(bis.readInt());
                this.speed = bd.asFloat();
				this.cursor += 4;
			}
			// accel
			if ((flags[0] & 0x8000000) == 0x8000000) {
				bd.set(bis.readInt());
                this.accel = bd.asFloat();
				this.cursor += 4;
			}
			// damping
			if ((flags[0] & 0x10000000) == 0x10000000) {
				bd.set(bis.readInt());
                this.damping = bd.asFloat();
				this.cursor += 4;
			}
			// tension
			if ((flags[0] & 0x20000000) == 0x20000000) {
				bd.set(bis.readInt());
                this.tension = bd.asFloat();
				this.cursor += 4;
			}
			// friction
			if ((flags[0] & 0x40000000) == 0x40000000) {
				bd.set(bis.readInt());
                this.friction = bd.asFloat();
				this.cursor += 4;
			}
			// mass
			if ((flags[0] & 0x80000000) == 0x80000000) {
				bd.set(bis.readInt());
                this.mass = bd.asFloat();
				this.cursor += 4;
			}

			// radius
			if ((flags[1] & 0x1) == 0x1) {
				bd.set(bis.readInt());
                this.radius = bd.asFloat();
				this.cursor += 4;
			}
			// height
			if ((flags[1] & 0x2) == 0x2) {
				bd.set(bis.readInt());
                this.height = bd.asFloat();
				this.cursor += 4;
			}
			// tag
			if ((flags[1] & 0x4) == 0x4) {
				// tag is the only single-byte field in flags[1], so only it advances the cursor by
				// 1 in this section.
				this.tag = bis.readByte();
				this.cursor++;
			}
			// buyLevels
			// value
			if ((flags[1] & 0x8) == 0x8) {
				// On the wire the ladder is grouped by kind, not by level. All buy prices come
				// first, then all buy volumes, then all buy indices, and the sell side follows in
				// the same pattern. One level's price, volume and index are therefore far apart in
				// the stream.
				bd.set(bis.readInt());
				this.buyLevels[0].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x10) == 0x10) {
				bd.set(bis.readInt());
				this.buyLevels[1].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x20) == 0x20) {
				bd.set(bis.readInt());
				this.buyLevels[2].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x40) == 0x40) {
				bd.set(bis.readInt());
				this.buyLevels[3].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x80) == 0x80) {
				bd.set(bis.readInt());
				this.buyLevels[4].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x100) == 0x100) {
				bd.set(bis.readInt());
				this.buyLevels[5].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x200) == 0x200) {
				bd.set(bis.readInt());
				this.buyLevels[6].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x400) == 0x400) {
				bd.set(bis.readInt());
				this.buyLevels[7].price = bd.asFloat();
				this.cursor += 4;
			}					
			if ((flags[1] & 0x800) == 0x800) {
				bd.set(bis.readInt());
				this.buyLevels[8].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x1000) == 0x1000) {
				bd.set(bis.readInt());
				this.buyLevels[9].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x2000) == 0x2000) {
				bd.set(bis.readInt());
				this.buyLevels[10].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[1] & 0x4000) == 0x4000) {
				bd.set(bis.readInt());
				this.buyLevels[11].price = bd.asFloat();
				this.cursor += 4;
			}
			// time
			if ((flags[1] & 0x8000) == 0x8000) {
				bd.set(bis.readInt());
				this.buyLevels[0].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x10000) == 0x10000) {
				bd.set(bis.readInt());
				this.buyLevels[1].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x20000) == 0x20000) {
				bd.set(bis.readInt());
				this.buyLevels[2].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x40000) == 0x40000) {
				bd.set(bis.readInt());
				this.buyLevels[3].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x80000) == 0x80000) {
				bd.set(bis.readInt());
				this.buyLevels[4].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x100000) == 0x100000) {
				bd.set(bis.readInt());
				this.buyLevels[5].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x200000) == 0x200000) {
				bd.set(bis.readInt());
				this.buyLevels[6].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[1] & 0x400000) == 0x400000) {
				bd.set(bis.readInt());
				this.buyLevels[7].volume = bd.asLong();
				this.cursor += 4;
			}					
			if ((flags[1] & 0x800000) == 0x800000) {
				bd.set(bis.readInt());
				this.buyLevels[8].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[1] & 0x1000000) == 0x1000000) {
				bd.set(bis.readInt());
				this.buyLevels[9].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[1] & 0x2000000) == 0x2000000) {
				bd.set(bis.readInt());
				this.buyLevels[10].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[1] & 0x4000000) == 0x4000000) {
				bd.set(bis.readInt());
				this.buyLevels[11].volume = bd.asLong();
				this.cursor += 4;
			}	
			// index
			if ((flags[1] & 0x8000000) == 0x8000000) {
				// Indices are 2-byte shorts read directly from the stream, without the decoder.
				this.buyLevels[0].index = bis.readShort();
				this.cursor += 2;
			}	
			if ((flags[1] & 0x10000000) == 0x10000000) {
				this.buyLevels[1].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[1] & 0x20000000) == 0x20000000) {
				this.buyLevels[2].index = bis.readShort();
				this.cursor += 2;
			}
			// bits 30 and 31 of flags[1] follow bits 27 to 29
			if ((flags[1] & 0x40000000) == 0x40000000) {
				this.buyLevels[3].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[1] & 0x80000000) == 0x80000000) {
				this.buyLevels[4].index = bis.readShort();
				this.cursor += 2;
			}
			// For example, a record with all twelve buy levels complete adds 12 × 4 + 12 × 4 + 12
			// × 2 = 120 bytes to the cursor.
			if ((flags[2] & 0x1) == 0x1) {
				this.buyLevels[5].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x2) == 0x2) {
				this.buyLevels[6].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x4) == 0x4) {
				this.buyLevels[7].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x8) == 0x8) {
				this.buyLevels[8].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x10) == 0x10) {
				this.buyLevels[9].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x20) == 0x20) {
				this.buyLevels[10].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[2] & 0x40) == 0x40) {
				this.buyLevels[11].index = bis.readShort();
				this.cursor += 2;
			}
						
			// sellLevels		
			// value
			if ((flags[2] & 0x80) == 0x80) {
				bd.set(bis.readInt());
				this.sellLevels[0].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x100) == 0x100) {
				bd.set(bis.readInt());
				this.sellLevels[1].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x200) == 0x200) {
				bd.set(bis.readInt());
				this.sellLevels[2].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x400) == 0x400) {
				bd.set(bis.readInt());
				this.sellLevels[3].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x800) == 0x800) {
				bd.set(bis.readInt());
				this.sellLevels[4].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x1000) == 0x1000) {
				bd.set(bis.readInt());
				this.sellLevels[5].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x2000) == 0x2000) {
				bd.set(bis.readInt());
				this.sellLevels[6].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x4000) == 0x4000) {
				bd.set(bis.readInt());
				this.sellLevels[7].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x8000) == 0x8000) {
				bd.set(bis.readInt());
				this.sellLevels[8].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x10000) == 0x10000) {
				bd.set(bis.readInt());
				this.sellLevels[9].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x20000) == 0x20000) {
				bd.set(bis.readInt());
				this.sellLevels[10].price = bd.asFloat();
				this.cursor += 4;
			}
			if ((flags[2] & 0x40000) == 0x40000) {
				bd.set(bis.readInt());
				this.sellLevels[11].price = bd.asFloat();
				this.cursor += 4;
			}	
			// time
			if ((flags[2] & 0x80000) == 0x80000) {
				bd.set(bis.readInt());
				this.sellLevels[0].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x100000) == 0x100000) {
				bd.set(bis.readInt());
				this.sellLevels[1].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x200000) == 0x200000) {
				bd.set(bis.readInt());
				this.sellLevels[2].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x400000) == 0x400000) {
				bd.set(bis.readInt());
				this.sellLevels[3].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x800000) == 0x800000) {
				bd.set(bis.readInt());
				this.sellLevels[4].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x1000000) == 0x1000000) {
				bd.set(bis.readInt());
				this.sellLevels[5].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x2000000) == 0x2000000) {
				bd.set(bis.readInt());
				this.sellLevels[6].volume = bd.asLong();
				this.cursor += 4;
			}	
			if ((flags[2] & 0x4000000) == 0x4000000) {
				bd.set(bis.readInt());
				this.sellLevels[7].volume = bd.asLong();
				this.cursor += 4;
			}					
			if ((flags[2] & 0x8000000) == 0x8000000) {
				bd.set(bis.readInt());
				this.sellLevels[8].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[2] & 0x10000000) == 0x10000000) {
				bd.set(bis.readInt());
				this.sellLevels[9].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[2] & 0x20000000) == 0x20000000) {
				bd.set(bis.readInt());
				this.sellLevels[10].volume = bd.asLong();
				this.cursor += 4;
			}
			if ((flags[2] & 0x40000000) == 0x40000000) {
				bd.set(bis.readInt());
				this.sellLevels[11].volume = bd.asLong();
				this.cursor += 4;
			}	
			// index
			if ((flags[2] & 0x80000000) == 0x80000000) {
				// For example, a record whose only sell-side fields are the prices of levels 0 to
				// 4 consumes 5 × 4 = 20 bytes in the sell section before this point.
				this.sellLevels[0].index = bis.readShort();
				this.cursor += 2;
			}	
			if ((flags[3] & 0x1) == 0x1) {
				this.sellLevels[1].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x2) == 0x2) {
				this.sellLevels[2].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x4) == 0x4) {
				this.sellLevels[3].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x8) == 0x8) {
				this.sellLevels[4].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x10) == 0x10) {
				this.sellLevels[5].index = bis.readShort();
				this.cursor += 2;
			}	
			if ((flags[3] & 0x20) == 0x20) {
				this.sellLevels[6].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x40) == 0x40) {
				this.sellLevels[7].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x80) == 0x80) {
				this.sellLevels[8].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x100) == 0x100) {
				this.sellLevels[9].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x200) == 0x200) {
				this.sellLevels[10].index = bis.readShort();
				this.cursor += 2;
			}
			if ((flags[3] & 0x400) == 0x400) {
				this.sellLevels[11].index = bis.readShort();
				this.cursor += 2;
			}		
			// fillAll marks every field from sequence on as present
			if (this.fillAll == 1) {
				// sequence
				flags[0] |= 0x100;
				// mask
				flags[0] |= 0x200;
				// fillAll
				flags[0] |= 0x400;
				// level
				flags[0] |= 0x800;
				// lastPrice
				flags[0] |= 0x1000;
				// openPrice
				flags[0] |= 0x2000;
				// maxPrice
				flags[0] |= 0x4000;
				// minPrice
				flags[0] |= 0x8000;
				// averagePrice
				flags[0] |= 0x10000;
				// prevSettle
				flags[0] |= 0x20000;
				// preClose
				flags[0] |= 0x40000;
				// volumeRatio
				flags[0] |= 0x80000;
				// volume
				flags[0] |= 0x100000;
				// currentVolume
				flags[0] |= 0x200000;
				// holdVolume
				flags[0] |= 0x400000;
				// innerTray
				flags[0] |= 0x800000;
				// totalAmount
				flags[0] |= 0x1000000;
				// yesterdayHold
				flags[0] |= 0x2000000;
				// speed
				flags[0] |= 0x4000000;
				// accel
				flags[0] |= 0x8000000;
				// damping
				flags[0] |= 0x10000000;
				// tension
				flags[0] |= 0x20000000;
				// friction
				flags[0] |= 0x40000000;
				// mass
				flags[0] |= 0x80000000;
	
				// radius
				flags[1] |= 0x1;
				// height
				flags[1] |= 0x2;
				// tag
				flags[1] |= 0x4;
	
				// buyLevels
				// value
				flags[1] |= 0x8;
				// These OR operations only add bits and take no account of what the stream
				// carried. A field absent from this record gets its bit set while its value stays
				// as before, so a later copyFrom from this instance also transfers those older
				// values. Bits 0 to 7 of flags[0] (blocks, mode, attr, value, index) are left as
				// read.
				flags[1] |= 0x10;
				flags[1] |= 0x20;
				flags[1] |= 0x40;
				flags[1] |= 0x80;
				flags[1] |= 0x100;
				flags[1] |= 0x200;
				flags[1] |= 0x400;
				flags[1] |= 0x800;
				flags[1] |= 0x1000;
				flags[1] |= 0x2000;
				flags[1] |= 0x4000;
				// time
				flags[1] |= 0x8000;	
				flags[1] |= 0x10000;
				flags[1] |= 0x20000;
				flags[1] |= 0x40000;
				flags[1] |= 0x80000;
				flags[1] |= 0x100000;
				flags[1] |= 0x200000;
				flags[1] |= 0x400000;
				flags[1] |= 0x800000;
				flags[1] |= 0x1000000;
				flags[1] |= 0x2000000;
				flags[1] |= 0x4000000;
				// index
				flags[1] |= 0x8000000;
				flags[1] |= 0x10000000;
				flags[1] |= 0x20000000;
				flags[2] |= 0x40000000;
				flags[2] |= 0x80000000;
				flags[2] |= 0x1;
				flags[2] |= 0x2;
				flags[2] |= 0x4;
				flags[2] |= 0x8;
				flags[2] |= 0x10;
				flags[2] |= 0x20;
				flags[2] |= 0x40;
	
				// sellLevels			
				// value
				flags[2] |= 0x80;
				flags[2] |= 0x100;
				flags[2] |= 0x200;
				flags[2] |= 0x400;
				flags[2] |= 0x800;
				flags[2] |= 0x1000;
				flags[2] |= 0x2000;
				flags[2] |= 0x4000;
				flags[2] |= 0x8000;
				flags[2] |= 0x10000;
				flags[2] |= 0x20000;
				flags[2] |= 0x40000;
				// time
				flags[2] |= 0x80000;		
				flags[2] |= 0x100000;
				flags[2] |= 0x200000;
				flags[2] |= 0x400000;	
				flags[2] |= 0x800000;		
				flags[2] |= 0x1000000;
				flags[2] |= 0x2000000;
				flags[2] |= 0x4000000;	
				flags[2] |= 0x8000000;	
				flags[2] |= 0x10000000;		
				flags[2] |= 0x20000000;	
				flags[2] |= 0x40000000;
				// index
				flags[2] |= 0x80000000;
				flags[3] |= 0x1;
				flags[3] |= 0x2;
				flags[3] |= 0x4;		
				flags[3] |= 0x8;
				flags[3] |= 0x10;
				flags[3] |= 0x20;
				flags[3] |= 0x40;
				flags[3] |= 0x80;
				flags[3] |= 0x100;
				flags[3] |= 0x200;
				flags[3] |= 0x400;
			}
			
			// skip padding up to totalSize
			pad = this.totalSize;
			// totalSize minus the cursor is the trailing padding. Skipping it leaves the stream at
			// the next record's first byte, so readFrom can be called again on the same stream.
			// For example, totalSize 120 with the cursor at 112 skips 8 bytes, while a cursor past
			// totalSize skips none.
			pad = (pad - this.cursor);
			for (int i=0; i < pad; i++) {
				bis.readByte();
			}			
		} catch (Exception e) {
			// Every exception ends up here, including the EOFException that readFully or readShort
			// throws on a truncated record. The stack trace goes to standard error and the caller
			// sees false instead of an exception.
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
