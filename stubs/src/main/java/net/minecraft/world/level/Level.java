// Stand-in for Minecraft's Level, for this project's build: one level of blocks, block entities and
// players in maps. The server level hands block updates to its client copy.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    public final boolean isClientSide;
    public final List<Player> players = new ArrayList<>();
    private final Level clientCopy;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, IItemHandler> itemHandlers = new HashMap<>();
    private final Set<BlockPos> unloaded = new HashSet<>();
    private long gameTime;

    /** A client level has no copy; a server level is given the client's. */
    public Level(boolean isClientSide, Level clientCopy) {
        this.isClientSide = isClientSide;
        this.clientCopy = clientCopy;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloaded.contains(pos);
    }

    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloaded.remove(pos);
        else unloaded.add(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** Replacing a block calls the old one's onRemove on the server; an entity block gets a new block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here, so no neighbour updates or client sync happen; in the game
        // UPDATE_CLIENTS triggers that sync.
        BlockState old = getBlockState(pos);
        if (state.is(Blocks.AIR)) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!old.is(state.getBlock())) {
            itemHandlers.remove(pos);
            if (isClientSide) removeBlockEntity(pos);
            else old.onRemove(this, pos, state, false);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                addBlockEntity(entityBlock.newBlockEntity(pos, state));
            }
        }
        // Always true here; the game gives false outside the world or when the state is unchanged.
        return true;
    }

    public void addBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** The stand-in's capability registration: the item handler that a block exposes on every side. */
    public void setItemHandler(BlockPos pos, IItemHandler handler) {
        itemHandlers.put(pos, handler);
    }

    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        // The side is ignored and every other capability gives null; the game asks the providers
        // registered for each capability.
        return capability == Capabilities.ItemHandler.BLOCK ? (T) itemHandlers.get(pos) : null;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        // A negative distance limits by its square here; in the game a negative distance means no
        // limit.
        double best = distance * distance;
        Vec3 target = new Vec3(x, y, z);
        // Spectators and the creative flag are not checked here, unlike the game.
        for (Player player : players) {
            double d = player.distanceToSqr(target);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** With UPDATE_CLIENTS the server block entity's update packet reaches its client copy. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientCopy == null || (flags & Block.UPDATE_CLIENTS) == 0) return;
        BlockEntity server = getBlockEntity(pos);
        BlockEntity client = clientCopy.getBlockEntity(pos);
        if (server != null && client != null && server.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            client.loadWithComponents(packet.getTag(), registryAccess());
        }
    }

    /** One game tick: time advances and, on the server, each loaded block entity ticks. */
    public void tick() {
        gameTime++;
        // Unlike the game, the client level runs no block-entity tickers.
        if (isClientSide) return;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (isLoaded(blockEntity.getBlockPos()) && blockEntities.get(blockEntity.getBlockPos()) == blockEntity) {
                tick(blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }
}
